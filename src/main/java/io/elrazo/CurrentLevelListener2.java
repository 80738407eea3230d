/*
 * Receives the one-time read of daily_challenge/properties started by the retry dialog. Unless
 * that dialog's Cancel was pressed, it dismisses the dialog. It then either stores current_level
 * and restarts loading, or shows the database error code with context value 2.
 */
package io.elrazo;

import android.app.Dialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class CurrentLevelListener2 implements ValueEventListener {
    final RetryLoadClickListener parent;
    final boolean[] cancelled;
    final Dialog dialog;

    CurrentLevelListener2(RetryLoadClickListener parent, boolean[] cancelled, Dialog dialog) {
        this.parent = parent;
        this.cancelled = cancelled;
        this.dialog = dialog;
    }

    @Override public void onDataChange(DataSnapshot dataSnapshot) {
        if (!cancelled[0]) {
            if (!parent.failureListener.screen.isFinishing()) {
                dialog.dismiss();
            }

            // The level is stored first, then loading restarts with both flags false, unlike the
            // retry button, which passes true.
            parent.failureListener.screen.dailyChallengeLevel = dataSnapshot.child("current_level").getValue(Integer.class);
            parent.failureListener.screen.startLoading(false, false);
        }
    }

    @Override public void onCancelled(DatabaseError databaseError) {
        if (!cancelled[0]) {
            if (!parent.failureListener.screen.isFinishing()) {
                dialog.dismiss();
            }

            parent.failureListener.screen.toastHelper.showError(databaseError.getCode(), 2);
        }
    }
}
