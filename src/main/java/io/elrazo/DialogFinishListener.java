/*
 * Click handler that closes its dialog if the screen is still alive and then finishes the screen
 * without leaving the game first.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class DialogFinishListener implements View.OnClickListener {
    final VersusScreen screen;
    final Dialog dialog;

    DialogFinishListener(VersusScreen screen, Dialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (!screen.isFinishing()) {
            dialog.dismiss();
        }
        screen.finish();
    }
}
