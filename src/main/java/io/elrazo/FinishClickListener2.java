/*
 * Cancel button of the account loading dialog: it sets the shared finished flag so the pending
 * read listeners ignore their results, closes the dialog and finishes the screen.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class FinishClickListener2 implements View.OnClickListener {

    final AccountLoader owner;
    final boolean[] finished;
    final Dialog dialog;

    FinishClickListener2(AccountLoader owner, boolean[] finished, Dialog dialog) {
        this.owner = owner;
        this.finished = finished;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        finished[0] = true;
        if (!owner.screen.isFinishing()) {
            dialog.dismiss();
        }
        owner.screen.finish();
    }
}
