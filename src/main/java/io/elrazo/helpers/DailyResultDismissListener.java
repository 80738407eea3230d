/*
 * Closes the daily-challenge result dialog when its OK button is clicked, reaching the activity
 * through two parent links and skipping the dismiss once the activity is finishing.
 */
package io.elrazo.helpers;

import android.app.Dialog;
import android.view.View;

class DailyResultDismissListener implements View.OnClickListener {
    final DailyResultDialogListener parent;
    final Dialog dialog;

    DailyResultDismissListener(DailyResultDialogListener parent, Dialog dialog){
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (!this.parent.parent.owner.activity.isFinishing()) {
            this.dialog.dismiss();
        }
    }
}
