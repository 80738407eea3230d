/*
 * Closes the daily challenge from a dialog button: dismisses the dialog only while the activity is
 * not finishing, clears the screen's dialogShowing flag, then finishes the activity.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class CloseChallengeClickListener implements View.OnClickListener {
    final DailyChallengeScreen screen;
    final Dialog dialog;

    CloseChallengeClickListener(DailyChallengeScreen screen, Dialog dialog) {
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
