/*
 * Cancel button of the "checking for a new level" dialog: sets the shared flag so the pending
 * level read does nothing, dismisses the dialog unless the screen is already finishing, then
 * finishes the screen.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class CancelClickListener4 implements View.OnClickListener {
    final RetryLoadClickListener parent;
    final boolean[] cancelled;
    final Dialog dialog;

    CancelClickListener4(RetryLoadClickListener parent, boolean[] cancelled, Dialog dialog) {
        this.parent = parent;
        this.cancelled = cancelled;
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        cancelled[0] = true;

        if (!parent.failureListener.screen.isFinishing()) {
            dialog.dismiss();
        }

        parent.failureListener.screen.finish();
    }
}
