/*
 * Abandons the wait on click. It sets the shared cancelled flag, detaches the owner's database
 * listener, closes the dialog if the activity is still running, and then finishes the activity in
 * every case.
 */
package io.elrazo.helpers;

import android.app.Dialog;
import android.view.View;

class StartClickListener implements View.OnClickListener {
    final GameDialogHelper owner;
    final boolean[] cancelled;
    final Dialog dialog;

    StartClickListener(GameDialogHelper owner, boolean[] cancelled, Dialog dialog){
        this.owner = owner;
        this.cancelled = cancelled;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.cancelled[0] = true;
        this.owner.dbReference.removeEventListener(this.owner.listener);
        if (!this.owner.activity.isFinishing()) {
            this.dialog.dismiss();
        }

        this.owner.activity.finish();
    }
}
