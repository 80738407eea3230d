/*
 * Click handler that sets the shared cancel flag, stops listening for level-and-winner changes,
 * closes its dialog and then shows the screen's timeout dialog.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class ConfirmExitClickListener implements View.OnClickListener {
    final VersusScreen screen;
    final boolean[] wasCancelled;
    final Dialog dialog;

    ConfirmExitClickListener(VersusScreen screen, boolean[] wasCancelled, Dialog dialog) {
        this.screen = screen;
        this.wasCancelled = wasCancelled;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Callbacks holding the same one-element array read it and back out once it is true.
        wasCancelled[0] = true;
        if (screen.levelWinnerRef != null && screen.levelWinnerListener != null) {
            screen.levelWinnerRef.removeEventListener(screen.levelWinnerListener);
        }
        if (!screen.isFinishing()) {
            dialog.dismiss();
        }
        screen.showTimeoutDialog();
    }
}
