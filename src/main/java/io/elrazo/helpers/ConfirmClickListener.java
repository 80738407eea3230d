/*
 * Confirm handler that dismisses the dialog while the activity is still alive and opens the Play
 * Store through the owner. It also finishes the activity for every dialog type except 0.
 */
package io.elrazo.helpers;

import android.app.Dialog;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final GameDialogHelper owner;
    final Dialog dialog;

    ConfirmClickListener(GameDialogHelper owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (!owner.activity.isFinishing()) {
            dialog.dismiss();
        }

        owner.openPlayStore();

        if (owner.dialogType != 0) {
            owner.activity.finish();
        }
    }
}
