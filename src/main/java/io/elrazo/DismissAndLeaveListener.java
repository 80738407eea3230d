/*
 * Click handler that first leaves the game, then closes its dialog if the screen is not finishing,
 * and finally finishes the screen.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class DismissAndLeaveListener implements View.OnClickListener {
    final VersusScreen screen;
    final Dialog dialog;

    DismissAndLeaveListener(VersusScreen screen, Dialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        screen.leaveGame();
        if (!screen.isFinishing()) {
            dialog.dismiss();
        }
        screen.finish();
    }
}
