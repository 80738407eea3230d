/*
 * Left button of the download failure dialog: it only closes that dialog, skipping the dismiss
 * while the screen is finishing, and starts no retry.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class DismissOnClickListener implements View.OnClickListener {

    final DailyChallengeFailureHandler owner;
    final Dialog dialog;

    DismissOnClickListener(DailyChallengeFailureHandler owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        if (!owner.challenge.screen.isFinishing()) {
            dialog.dismiss();
        }
    }
}
