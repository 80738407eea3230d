/*
 * Exit button of the save-error dialog: closes that dialog and the end dialog while the screen is
 * still active, sets userClosed so pending callbacks stay quiet, and finishes the screen.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class ExitDialogClickListener implements View.OnClickListener {
    final ResultDialogController owner;
    final Dialog dialog;

    ExitDialogClickListener(ResultDialogController owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(!owner.screen.isFinishing()){
            dialog.dismiss();
            if(owner.endDialog!=null){
                owner.endDialog.dismiss();
            }
        }
        owner.userClosed = true;
        owner.screen.finish();
    }
}
