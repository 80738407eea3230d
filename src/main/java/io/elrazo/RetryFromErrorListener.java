/*
 * Right button of the download failure dialog: closes it and calls showConnectDialog(true), which
 * restarts with resumeRestore false for a signed-in non-anonymous user and true otherwise, so the
 * connect dialog is not shown.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class RetryFromErrorListener implements View.OnClickListener {

    final DailyChallengeFailureHandler owner;
    final Dialog dialog;

    RetryFromErrorListener(DailyChallengeFailureHandler owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        if (!owner.challenge.screen.isFinishing()) {
            dialog.dismiss();
        }
        owner.challenge.showConnectDialog(true);
    }
}
