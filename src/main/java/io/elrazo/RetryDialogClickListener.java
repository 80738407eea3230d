/*
 * Retry button of the save-error dialog: closes it, blocks advancing, opens a waiting retry dialog
 * and writes the daily progress again, which restarts the whole save chain.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class RetryDialogClickListener implements View.OnClickListener {
    final ResultDialogController owner;
    final Dialog dialog;

    RetryDialogClickListener(ResultDialogController owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(!owner.screen.isFinishing()){
            dialog.dismiss();
        }
        owner.canAdvance = false;
        owner.showRetryDialog(false);
        owner.saveDailyProgress();
    }
}
