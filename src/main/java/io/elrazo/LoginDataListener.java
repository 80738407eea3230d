/*
 * Delivers the result of a read started from WinningsClickListener. On data it closes the progress
 * dialog, stores the snapshot as winningsSnapshot and opens the rankings dialog. On failure it
 * closes the dialog and reports the error code with category 1.
 */
package io.elrazo;

import android.app.Dialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class LoginDataListener implements ValueEventListener {
    /**
     * A one-element array lets any other holder of the same array flip the flag after this
     * listener is built; once element 0 is true, both callbacks return without doing anything.
     */
    final boolean[] cancelled;
    final Dialog progressDialog;
    final WinningsClickListener clickListener;

    LoginDataListener(WinningsClickListener clickListener, boolean[] cancelled, Dialog progressDialog) {
        this.clickListener = clickListener;
        this.cancelled = cancelled;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (!this.cancelled[0]) {
            if (!this.clickListener.screen.isFinishing()) {
                this.progressDialog.dismiss();
            }
            this.clickListener.screen.winningsSnapshot = dataSnapshot;
            this.clickListener.screen.showRankingsDialog();
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        if (!this.cancelled[0]) {
            if (!this.clickListener.screen.isFinishing()) {
                this.progressDialog.dismiss();
            }
            this.clickListener.screen.gameHelper.showError(databaseError.getCode(), 1);
        }
    }
}
