/*
 * Dismisses the dialog and, for dialog types 1, 2, 3 and 5, also finishes the activity; other
 * types leave it running.
 */
package io.elrazo.helpers;

import android.app.Dialog;
import android.view.View;

class JoinClickListener implements View.OnClickListener {
    final GameDialogHelper owner;
    final Dialog dialog;

    JoinClickListener(GameDialogHelper owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (!owner.activity.isFinishing()) {
            dialog.dismiss();
        }
        if (owner.dialogType == 1 || owner.dialogType == 3 || owner.dialogType == 2 || owner.dialogType == 5) {
            owner.activity.finish();
        }
    }
}
