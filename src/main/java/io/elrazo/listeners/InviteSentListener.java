/*
 * Reports the result of writing an invite-back invitation for InviteController. Unless the user
 * has cancelled, it closes the waiting dialog and shows either an error for the database code or a
 * snackbar with inviteKey.
 */
package io.elrazo.listeners;

class InviteSentListener implements com.google.firebase.database.DatabaseReference.CompletionListener {
    final InviteController owner;
    final String inviteKey;

    InviteSentListener(InviteController owner, String inviteKey) {
        this.owner = owner;
        this.inviteKey = inviteKey;
    }

    @Override
    public void onComplete(com.google.firebase.database.DatabaseError databaseError, com.google.firebase.database.DatabaseReference databaseReference) {
        if (!owner.cancelled) {
            if (databaseError != null) {
                if (!owner.activity.activity.isFinishing()) {
                    owner.activity.opponentDialog.dismiss();
                }
                // The database code is passed together with the fixed value 21; each error site in
                // these listeners passes its own value.
                owner.activity.roomHelper.showError(databaseError.getCode(), 21);
            } else {
                if (!owner.activity.activity.isFinishing()) {
                    owner.activity.opponentDialog.dismiss();
                }
                owner.activity.showSnackbar(inviteKey);
            }
        }
    }
}
