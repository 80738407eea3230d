/*
 * Retry button of a challenge dialog: dismisses the dialog while the screen is still active,
 * clears dialogShowing, and restarts level loading with startLoading(true, false).
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class RetryChallengeClickListener implements View.OnClickListener {
    final DailyChallengeScreen screen;
    final Dialog dialog;

    RetryChallengeClickListener(DailyChallengeScreen screen, Dialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        if (!screen.isFinishing()) {
            dialog.dismiss();
        }

        if (screen.hasTimer) {
        }

        screen.dialogShowing = false;
        screen.startLoading(true, false);
    }
}
