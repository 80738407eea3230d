/*
 * Cancel button for the winnings-loading dialog. It sets the shared one-element flag, which the
 * pending read callback also holds, and closes the dialog unless the screen is finishing.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final WinningsClickListener parent;
    final boolean[] isCancelled;
    final Dialog progressDialog;

    DialogDismissListener(WinningsClickListener parent, boolean[] isCancelled, Dialog progressDialog) {
        this.parent = parent;
        this.isCancelled = isCancelled;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onClick(View v) {
        isCancelled[0] = true;

        if (!parent.screen.isFinishing()) {
            progressDialog.dismiss();
        }
    }
}
