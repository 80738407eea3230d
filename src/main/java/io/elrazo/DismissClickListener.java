/*
 * Click handler that closes a DailyChallengeScreen dialog, clears the screen's dialogShowing flag
 * and restarts the level; the dismiss is skipped while the activity is finishing, but the flag and
 * the retry still run.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final DailyChallengeScreen screen;
    final Dialog dialog;

    DismissClickListener(DailyChallengeScreen screen, Dialog dialog) {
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
