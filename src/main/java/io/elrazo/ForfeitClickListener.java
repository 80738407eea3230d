/*
 * Forfeit button while a level is loading. It sets flags[0] so the load, download and reconnect
 * callbacks that check it stand down, then detaches the current level listener, closes the dialog
 * and shows the timeout dialog.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class ForfeitClickListener implements View.OnClickListener {

    final PlayScreen screen;
    final boolean[] flags;
    final Dialog dialog;

    ForfeitClickListener(PlayScreen screen, boolean[] flags, Dialog dialog) {
        this.screen = screen;
        this.flags = flags;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        flags[0] = true;
        screen.currentLevelRef.removeEventListener(screen.currentLevelListener);

        if(!screen.isFinishing()) {
            dialog.dismiss();
        }
        screen.showTimeoutDialog();
    }
}
