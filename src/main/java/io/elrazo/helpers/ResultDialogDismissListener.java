/*
 * Closes the hall-of-fame result dialog when its OK button is clicked, reaching the activity
 * through the parent listener and skipping the dismiss once the activity is finishing.
 */
package io.elrazo.helpers;

import android.app.Dialog;
import android.view.View;

class ResultDialogDismissListener implements View.OnClickListener {
    final HallOfFameValueListener parent;
    final Dialog dialog;

    ResultDialogDismissListener(HallOfFameValueListener parent, Dialog dialog){
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (!this.parent.owner.activity.isFinishing()) {
            this.dialog.dismiss();
        }
    }
}
