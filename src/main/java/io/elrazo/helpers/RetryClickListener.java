/*
 * Dismisses the dialog when possible and then always finishes the activity, regardless of dialog
 * type.
 */
package io.elrazo.helpers;

import android.app.Dialog;
import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final GameDialogHelper owner;
    final Dialog dialog;

    RetryClickListener(GameDialogHelper owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (!owner.activity.isFinishing()) {
            dialog.dismiss();
        }
        owner.activity.finish();
    }
}
