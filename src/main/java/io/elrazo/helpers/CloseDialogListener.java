/*
 * Click listener that dismisses its dialog unless the owner's activity reports isFinishing();
 * nothing else happens on the click.
 */
package io.elrazo.helpers;

import android.app.Dialog;
import android.view.View;

class CloseDialogListener implements View.OnClickListener {

    final GameDialogHelper owner;
    final Dialog dialog;

    CloseDialogListener(GameDialogHelper o, Dialog d) {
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
