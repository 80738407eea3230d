/*
 * Watches the inviter's invitation_declined node. When the node holds the invited player's uid, it
 * stops listening and shows the declined dialog in place of the open opponent dialog.
 */
package io.elrazo.listeners;

class InviteDeclinedListener implements com.google.firebase.database.ValueEventListener {
    final InvitationWriteListener parent;

    InviteDeclinedListener(InvitationWriteListener invitationWriteListener) {
        this.parent = invitationWriteListener;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        if (!this.parent.parent.parent.parent.screen.cancelled) {
            // The value must equal the uid invited by this flow; an empty node or any other value
            // is ignored.
            if ((dataSnapshot.getValue(String.class) != null) && dataSnapshot.getValue(String.class).equals(this.parent.parent.parent.invitedUid)) {
                this.parent.parent.parent.parent.screen.activity.playersRef.removeEventListener(this.parent.parent.parent.parent.screen.activity.playersListener);
                if (this.parent.parent.parent.parent.screen.activity.opponentDialog != null && this.parent.parent.parent.parent.screen.activity.opponentDialog.isShowing()) {
                    long timeStarted = this.parent.parent.parent.parent.screen.startTime;
                    // Setting startTime to -1 stops PlayerJoinListener from logging an accepted
                    // invite if a join arrives afterwards; the old value is still handed to the
                    // declined dialog.
                    this.parent.parent.parent.parent.screen.startTime = -1;
                    this.parent.parent.parent.parent.screen.activity.showDeclinedDialog(this.parent.parent.parent.parent.screen.activity.opponentDialog, this.parent.parent.parent.parent.uid, timeStarted);
                }
            }
        }
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError firebaseError) {
        if (!this.parent.parent.parent.parent.screen.cancelled) {
            // On cancellation the listener only detaches itself, and no error is shown.
            this.parent.parent.parent.parent.screen.activity.playersRef.removeEventListener(parent.parent.parent.parent.screen.activity.playersListener);
        }
    }
}
