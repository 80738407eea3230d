/*
 * Exit button of the end dialog. With canAdvance set it closes the dialog and finishes the screen;
 * otherwise it opens the retry dialog in exit mode, whose button finishes the screen.
 */
package io.elrazo;

import android.view.View;

class ResultExitClickListener implements View.OnClickListener {
    final ResultDialogController owner;

    ResultExitClickListener(ResultDialogController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.canAdvance) {
            if (!owner.screen.isFinishing()) {
                owner.endDialog.dismiss();
            }
            owner.userClosed = true;
            owner.screen.finish();
        } else {
            owner.showRetryDialog(false);
        }
    }
}
