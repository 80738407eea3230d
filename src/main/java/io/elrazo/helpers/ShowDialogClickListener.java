/*
 * Closes the dialog on click unless the activity is finishing. When the owner's dialogType is 1 or
 * 3, it also finishes the activity; other types leave the activity open.
 */
package io.elrazo.helpers;

import android.app.Dialog;
import android.view.View;

class ShowDialogClickListener implements View.OnClickListener {
    final GameDialogHelper owner;
    final Dialog dialog;

    ShowDialogClickListener(GameDialogHelper owner, Dialog dialog){
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (!this.owner.activity.isFinishing()) {
            this.dialog.dismiss();
        }

        if (this.owner.dialogType == 1 || this.owner.dialogType == 3) {
            this.owner.activity.finish();
        }
    }
}
