/*
 * Acts as the last step of the sign-in chain after the users/email uid write. Whether or not the
 * write failed, it closes the progress dialog held by RatingLoadListener, but only if the screen
 * is alive and the dialog is still showing.
 */
package io.elrazo;

import com.google.firebase.database.DatabaseError;

class EmailUidListener implements com.google.firebase.database.DatabaseReference.CompletionListener {
    final ProfileDisplayListener displayListener;

    EmailUidListener(ProfileDisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    @Override
    public void onComplete(DatabaseError databaseError, com.google.firebase.database.DatabaseReference databaseReference) {
        if (!this.displayListener.syncListener.loadListener.screen.isFinishing() && this.displayListener.syncListener.loadListener.dialog.isShowing()) {
            this.displayListener.syncListener.loadListener.dialog.dismiss();
        }
    }
}
