/*
 * Handles a click by closing the restart dialog, clearing the screen's dialogShowing flag and
 * asking the daily challenge screen to retry the level.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class ChallengeRestartClickListener implements View.OnClickListener {
    final DailyChallengeScreen screen;
    final Dialog dialog;

    ChallengeRestartClickListener(DailyChallengeScreen screen, Dialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!screen.isFinishing()) dialog.dismiss();
        screen.dialogShowing = false;
        screen.retryLevel();
    }
}
