/*
 * Button handler that closes the one dialog it was built with, used for the rank dialog; the
 * dismiss is skipped once the screen is finishing.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class DismissClickListener2 implements View.OnClickListener {
    final ResultDialogController owner;
    final Dialog dialog;

    DismissClickListener2(ResultDialogController owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(!owner.screen.isFinishing()){
            dialog.dismiss();
        }
    }
}
