/*
 * Click listener that dismisses its dialog while the activity is still running and then finishes
 * the owning activity.
 */
package io.elrazo.helpers;

import android.app.Dialog;
import android.view.View;

class ExitDialogListener implements View.OnClickListener {

    final GameDialogHelper owner;
    final Dialog dialog;

    ExitDialogListener(GameDialogHelper o, Dialog d) {
        owner = o;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        if (!owner.activity.isFinishing()) {
            dialog.dismiss();
        }
        // finish() runs whether or not the dismiss happened.
        owner.activity.finish();
    }
}
