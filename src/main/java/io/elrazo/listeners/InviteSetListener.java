/*
 * Handles the end of the write that marks the invited uid in a remote room. On success it writes
 * the prepared invitation map through InviteFlow.writeInvitation. On failure it closes the
 * opponent dialog and reports the error, unless the flow was cancelled.
 */
package io.elrazo.listeners;

import java.util.Map;

class InviteSetListener implements com.google.firebase.database.DatabaseReference.CompletionListener {
    final InviteResponseListener parent;
    /**
     * Holds the invited uid, which is passed as the first argument of writeInvitation.
     */
    final String roomId;
    final Map roomData;

    InviteSetListener(InviteResponseListener inviteResponseListener, String roomId, Map roomData) {
        this.parent = inviteResponseListener;
        this.roomId = roomId;
        this.roomData = roomData;
    }

    @Override
    public void onComplete(com.google.firebase.database.DatabaseError firebaseError, com.google.firebase.database.DatabaseReference firebase) {
        if (firebaseError != null) {
            if (!this.parent.screen.cancelled) {
                if (!this.parent.screen.activity.activity.isFinishing()) {
                    this.parent.screen.activity.opponentDialog.dismiss();
                }
                this.parent.screen.activity.roomHelper.showError(firebaseError.getCode(), 17);
                return;
            }
            return;
        }
        // Only the failure path checks the cancelled flag, so this write goes ahead even for a
        // cancelled flow.
        this.parent.screen.writeInvitation(this.roomId, this.roomData, this.parent.uid);
    }
}
