/*
 * Click listener that only dismisses its dialog, skipping even that once the owner's activity is
 * finishing.
 */
package io.elrazo.helpers;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {

    final GameDialogHelper owner;
    final Dialog dialog;

    DismissDialogListener(GameDialogHelper o, Dialog d) {
        owner = o;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        if (!owner.activity.isFinishing()) {
            dialog.dismiss();
        }
    }
}
