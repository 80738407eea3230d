/*
 * Handles the end of an invitation write made through InviteFlow. On failure it closes the
 * opponent dialog and reports the error; on success it closes both dialogs and passes the room id
 * to showSnackbar. Nothing happens once the flow is cancelled.
 */
package io.elrazo.listeners;

/**
 * Shows the invitation-sent snackbar once the invitation write has finished.
 */
class RoomEnterListener implements com.google.firebase.database.DatabaseReference.CompletionListener {
    final InviteFlow screen;
    /**
     * Passed unchanged to showSnackbar.
     */
    final String roomId;

    RoomEnterListener(InviteFlow inviteFlow, String roomId) {
        this.screen = inviteFlow;
        this.roomId = roomId;
    }

    @Override
    public void onComplete(com.google.firebase.database.DatabaseError firebaseError, com.google.firebase.database.DatabaseReference firebase) {
        if (!this.screen.cancelled) {
            if (firebaseError != null) {
                if (!this.screen.activity.activity.isFinishing()) {
                    this.screen.activity.opponentDialog.dismiss();
                }
                // As in the other listeners, the second argument of showError is a number that
                // differs for each failure site.
                this.screen.activity.roomHelper.showError(firebaseError.getCode(), 19);
                return;
            }
            if (!this.screen.activity.activity.isFinishing()) {
                this.screen.activity.invitationDialog.dismiss();
                this.screen.activity.opponentDialog.dismiss();
            }
            // Both dialogs are closed first; showSnackbar runs even when the activity is finishing.
            this.screen.activity.showSnackbar(this.roomId);
        }
    }
}
