/*
 * Click listener that dismisses the dialog it was built with, but only while the owning helper's
 * activity is not finishing; it takes no other action.
 */
package io.elrazo.helpers;

import android.app.Dialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener {

    final GameDialogHelper owner;
    final Dialog dialog;

    CancelDialogListener(GameDialogHelper o, Dialog d) {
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
