/*
 * Next button of the end dialog. Once canAdvance is set it closes the dialog, marks userClosed and
 * loads a new level; before that it opens a retry dialog whose button also loads a level.
 */
package io.elrazo;

import android.view.View;

class ResultContinueClickListener implements View.OnClickListener {
    final ResultDialogController owner;

    ResultContinueClickListener(ResultDialogController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.canAdvance) {
            if (!owner.screen.isFinishing()) {
                owner.endDialog.dismiss();
            }
            owner.userClosed = true;
            owner.screen.startLoading(false, false);
        } else {
            owner.showRetryDialog(true);
        }
    }
}
