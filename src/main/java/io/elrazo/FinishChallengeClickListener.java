/*
 * Ends the daily challenge from a dialog: dismisses it only if the activity isn't already
 * finishing, resets dialogShowing, and finishes the screen.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class FinishChallengeClickListener implements View.OnClickListener {
    final DailyChallengeScreen screen;
    final Dialog dialog;

    FinishChallengeClickListener(DailyChallengeScreen screen, Dialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        if (!screen.isFinishing()) {
            dialog.dismiss();
        }

        screen.dialogShowing = false;
        screen.finish();
    }
}
