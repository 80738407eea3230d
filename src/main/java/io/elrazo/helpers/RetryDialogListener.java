package io.elrazo.helpers;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the dialog, then starts a new session when dialogType is 1.
 */
class RetryDialogListener implements View.OnClickListener {

    final GameDialogHelper owner;
    final Dialog dialog;

    RetryDialogListener(GameDialogHelper o, Dialog d) {
        owner = o;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        // Skipped while the activity is finishing, when the dialog is already going away with it.
        if (!owner.activity.isFinishing()) {
            dialog.dismiss();
        }
        if (owner.dialogType == 1) {
            // Runs even if the dismiss above was skipped.
            owner.startGameSession();
        }
    }
}
