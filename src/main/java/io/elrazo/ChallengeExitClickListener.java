/*
 * Leaves the daily challenge on click. It closes the dialog if the screen is still alive, clears
 * dialogShowing and detaches listeners. It then logs an exit event with the mode, level, elapsed
 * time cast to int, rank status and games in a row, and finishes the screen.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class ChallengeExitClickListener implements View.OnClickListener {
    final Dialog dialog;
    final DailyChallengeScreen screen;

    ChallengeExitClickListener(DailyChallengeScreen screen, Dialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!this.screen.isFinishing()) {
            this.dialog.dismiss();
        }
        this.screen.dialogShowing = false;
        this.screen.detachListeners();
        this.screen.analytics.logDailyChallenge(this.screen.gameMode, "exit", this.screen.dailyChallengeLevel, (int) this.screen.elapsedTime, this.screen.rankStatus, this.screen.gamesInARow);
        this.screen.finish();
    }
}
