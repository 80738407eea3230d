/*
 * Finishes the first step of a remote invite-back for InviteController. Once the invitee is marked
 * in the private room, it writes the invitation with the saved map. On error it closes the waiting
 * dialog and reports the code with the value 20, unless the user has cancelled.
 */
package io.elrazo.listeners;

import java.util.Map;

class InviteWriteListener implements com.google.firebase.database.DatabaseReference.CompletionListener {
    final InviteController owner;
    final String invitedUid;
    final Map inviteData;
    final String inviteKey;

    InviteWriteListener(InviteController owner, String invitedUid, Map inviteData, String inviteKey) {
        this.owner = owner;
        this.invitedUid = invitedUid;
        this.inviteData = inviteData;
        this.inviteKey = inviteKey;
    }

    @Override
    public void onComplete(com.google.firebase.database.DatabaseError databaseError, com.google.firebase.database.DatabaseReference databaseReference) {
        if (databaseError != null) {
            if (!owner.cancelled) {
                if (!owner.activity.activity.isFinishing()) {
                    owner.activity.opponentDialog.dismiss();
                }
                owner.activity.roomHelper.showError(databaseError.getCode(), 20);
            }
        } else {
            // The arguments pass straight through: invitedUid becomes the invitation key, and
            // inviteKey becomes the key later shown in the snackbar.
            this.owner.writeInvitation(invitedUid, inviteData, inviteKey);
        }
    }
}
