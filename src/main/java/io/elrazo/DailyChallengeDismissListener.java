/*
 * Dismiss button for a daily challenge dialog: it closes the dialog, clears the screen's
 * dialogShowing flag and resumes the timer.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class DailyChallengeDismissListener implements View.OnClickListener {

    final DailyChallengeScreen screen;
    final Dialog dialog;

    DailyChallengeDismissListener(DailyChallengeScreen screen, Dialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(!screen.isFinishing()) {
            dialog.dismiss();
        }
        // The flag is cleared and the timer resumed even when the dismiss was skipped.
        screen.dialogShowing = false;

        screen.resumeTimer();
    }
}
