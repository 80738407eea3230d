package io.elrazo.listeners;

/**
 * Closes the wait dialog once the invitation write finishes and shows a snackbar on success or
 * error code 21 on failure.
 */
class InviteSentListener implements com.google.firebase.database.e {
    final InviteController owner;
    final String inviteKey;

    InviteSentListener(InviteController owner, String inviteKey) {
        this.owner = owner;
        this.inviteKey = inviteKey;
    }

    @Override
    public void a(com.google.firebase.database.c databaseError, com.google.firebase.database.d databaseReference) {
        // After a cancel, both outcomes are ignored and the dialog is not touched again.
        if (!owner.cancelled) {
            if (databaseError != null) {
                if (!owner.activity.activity.isFinishing()) {
                    owner.activity.opponentDialog.dismiss();
                }
                owner.activity.roomHelper.showError(databaseError.a(), 21);
            } else {
                if (!owner.activity.activity.isFinishing()) {
                    owner.activity.opponentDialog.dismiss();
                }
                owner.activity.showSnackbar(inviteKey);
            }
        }
    }
}
