/*
 * When the dialog is cancelled, clears the screen's dialogShowing flag and resumes the
 * DailyChallengeScreen timer.
 */
package io.elrazo;

import android.content.DialogInterface;

class DailyChallengeCancelListener implements DialogInterface.OnCancelListener {

    final DailyChallengeScreen screen;

    DailyChallengeCancelListener(DailyChallengeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        screen.dialogShowing = false;
        screen.resumeTimer();
    }
}
