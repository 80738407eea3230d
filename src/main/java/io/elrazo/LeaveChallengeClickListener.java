/*
 * Leaves the daily challenge from a dialog: dismisses it when the screen is not finishing, clears
 * dialogShowing, calls toastHelper.cancel(), then finishes the activity.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class LeaveChallengeClickListener implements View.OnClickListener {
    final DailyChallengeScreen screen;
    final Dialog dialog;

    LeaveChallengeClickListener(DailyChallengeScreen screen, Dialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        if (!screen.isFinishing()) {
            dialog.dismiss();
        }

        screen.dialogShowing = false;
        screen.toastHelper.cancel();
        screen.finish();
    }
}
