package io.elrazo.listeners;

/**
 * Joins an existing room once its write has finished.
 */
class RoomEnterListener implements com.google.firebase.database.e {
    final InviteFlow screen;
    final String roomId;

    RoomEnterListener(InviteFlow inviteFlow, String roomId) {
        this.screen = inviteFlow;
        this.roomId = roomId;
    }

    @Override
    public void a(com.google.firebase.database.c firebaseError, com.google.firebase.database.d firebase) {
        if (!this.screen.cancelled) {
            if (firebaseError != null) {
                if (!this.screen.activity.activity.isFinishing()) {
                    this.screen.activity.opponentDialog.dismiss();
                }
                this.screen.activity.roomHelper.showError(firebaseError.a(), 19);
                return;
            }
            if (!this.screen.activity.activity.isFinishing()) {
                this.screen.activity.invitationDialog.dismiss();
                this.screen.activity.opponentDialog.dismiss();
            }
            // Both dialogs are closed first; joinRoom runs even when the activity is finishing.
            InviteManager.joinRoom(this.screen.activity, this.roomId);
        }
    }
}
