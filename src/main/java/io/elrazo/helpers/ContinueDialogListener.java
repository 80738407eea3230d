/*
 * Click listener that dismisses its dialog unless the activity is finishing, then calls the
 * owner's startGameSession when the owner's dialogType is 1.
 */
package io.elrazo.helpers;

import android.app.Dialog;
import android.view.View;

class ContinueDialogListener implements View.OnClickListener {

    final GameDialogHelper owner;
    final Dialog dialog;

    ContinueDialogListener(GameDialogHelper o, Dialog d) {
        owner = o;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        if (!owner.activity.isFinishing()) {
            dialog.dismiss();
        }
        // This check runs even when the dismiss was skipped.
        if (owner.dialogType == 1) {
            owner.startGameSession();
        }
    }
}
