/*
 * Click handler that closes its dialog if the screen is not finishing, then calls waitForOpponent
 * so the screen stays open and waits again.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class DismissAndUpdateListener implements View.OnClickListener {
    final VersusScreen screen;
    final Dialog dialog;

    DismissAndUpdateListener(VersusScreen screen, Dialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (!screen.isFinishing()) {
            dialog.dismiss();
        }
        screen.waitForOpponent();
    }
}
