/*
 * Click handler that closes a dialog, clears dialogShowing and finishes the DailyChallengeScreen;
 * the dismiss is skipped while the activity is already finishing, but the flag and finish still
 * run.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final DailyChallengeScreen screen;
    final Dialog dialog;

    FinishClickListener(DailyChallengeScreen screen, Dialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!screen.isFinishing()) dialog.dismiss();
        screen.dialogShowing = false;
        screen.finish();
    }
}
