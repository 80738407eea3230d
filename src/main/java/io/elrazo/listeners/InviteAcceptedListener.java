package io.elrazo.listeners;

/**
 * Watches invitation_declined for the invitee's uid, which marks a refusal of this invite.
 */
class InviteAcceptedListener implements com.google.firebase.database.t {
    final InvitationWriteListener parent;

    InviteAcceptedListener(InvitationWriteListener invitationWriteListener) {
        this.parent = invitationWriteListener;
    }

    @Override
    public void a(com.google.firebase.database.b dataSnapshot) {
        if (!this.parent.parent.parent.parent.screen.cancelled) {
            // Any other value, including one cleared to null, is ignored.
            if ((dataSnapshot.a(String.class) != null) && ((String) dataSnapshot.a(String.class)).equals(this.parent.parent.parent.invitedUid)) {
                this.parent.parent.parent.parent.screen.activity.playersRef.c(this.parent.parent.parent.parent.screen.activity.playersListener);
                // The declined dialog is shown only while the waiting dialog is still up.
                if (this.parent.parent.parent.parent.screen.activity.opponentDialog != null && this.parent.parent.parent.parent.screen.activity.opponentDialog.isShowing()) {
                    long timeStarted = this.parent.parent.parent.parent.screen.startTime;
                    // Marking startTime -1 stops PlayerJoinListener from also logging an accept.
                    this.parent.parent.parent.parent.screen.startTime = -1;
                    InviteManager.showDeclinedDialog(this.parent.parent.parent.parent.screen.activity, this.parent.parent.parent.parent.screen.activity.opponentDialog, this.parent.parent.parent.parent.uid, timeStarted);
                }
            }
        }
    }

    @Override
    public void a(com.google.firebase.database.c firebaseError) {
        if (!this.parent.parent.parent.parent.screen.cancelled) {
            this.parent.parent.parent.parent.screen.activity.playersRef.c(parent.parent.parent.parent.screen.activity.playersListener);
        }
    }
}
