package io.elrazo.listeners;

import java.util.Map;

/**
 * Writes the invitation only after the invitee was added to the private room's invited_users.
 */
class InviteSetListener implements com.google.firebase.database.e {
    final InviteResponseListener parent;
    final String roomId;
    final Map roomData;

    InviteSetListener(InviteResponseListener inviteResponseListener, String roomId, Map roomData) {
        this.parent = inviteResponseListener;
        this.roomId = roomId;
        this.roomData = roomData;
    }

    @Override
    public void a(com.google.firebase.database.c firebaseError, com.google.firebase.database.d firebase) {
        if (firebaseError != null) {
            if (!this.parent.screen.cancelled) {
                if (!this.parent.screen.activity.activity.isFinishing()) {
                    this.parent.screen.activity.opponentDialog.dismiss();
                }
                this.parent.screen.activity.roomHelper.showError(firebaseError.a(), 17);
                return;
            }
            return;
        }
        // Runs even when the flow was cancelled, since only the error path checks cancelled.
        InviteFlow.writeInvitation(this.parent.screen, this.roomId, this.roomData, this.parent.uid);
    }
}
