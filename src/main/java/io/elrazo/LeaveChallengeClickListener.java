package io.elrazo;

import android.app.Dialog;
import android.view.View;

//*** OnClickListener helpers                             ********

class LeaveChallengeClickListener implements View.OnClickListener {
    /**
     * Closes the screen from the leave dialog and also cancels any pending toast.
     */
    final DailyChallengeScreen screen;
    final Dialog dialog;

    LeaveChallengeClickListener(DailyChallengeScreen screen, Dialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        // Dismissing a dialog of a finishing activity can throw, so it is skipped then.
        if (!screen.isFinishing()) {
            dialog.dismiss();
        }

        screen.dialogShowing = false;
        screen.toastHelper.cancel();
        screen.finish();
    }
}
