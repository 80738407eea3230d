/*
 * Handles the single button of the retry dialog: it closes that dialog and any end dialog, then
 * reloads a level when retry is true or finishes the screen otherwise.
 */
package io.elrazo;

import android.view.View;

class DialogActionClickListener implements View.OnClickListener {
    final ResultDialogController owner;
    final boolean retry;

    DialogActionClickListener(ResultDialogController owner, boolean retry) {
        this.owner = owner;
        this.retry = retry;
    }

    @Override
    public void onClick(View v) {
        if(!owner.screen.isFinishing()){
            owner.retryDialog.dismiss();
            if(owner.endDialog!=null){
                owner.endDialog.dismiss();
            }
        }
        // Set even when the dialogs were not dismissed, so later save callbacks see userClosed and
        // open nothing more.
        owner.userClosed = true;
        if(retry){
            owner.screen.startLoading(false, false);
        } else {
            owner.screen.finish();
        }
    }
}
