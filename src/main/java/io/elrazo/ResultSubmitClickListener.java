/*
 * Submit button of the end dialog: opens the leaderboard for the day's level once canAdvance is
 * set, or else opens the exit-mode retry dialog.
 */
package io.elrazo;

import android.view.View;

class ResultSubmitClickListener implements View.OnClickListener {
    final ResultDialogController owner;

    ResultSubmitClickListener(ResultDialogController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.canAdvance) {
            owner.screen.toastHelper.showLeaderboard(owner.screen.database, owner.screen.dailyChallengeLevel);
        } else {
            owner.showRetryDialog(false);
        }
    }
}
