/*
 * Handles the end of the invitation write for a newly created private room. On failure it closes
 * the opponent dialog, deletes the room and reports the error. On success it starts watching the
 * invited player's slot in that room, arms a timeout and listens for a decline. PlayerJoinListener
 * and InviteDeclinedListener receive this object and reach the shared InviteFlow through its
 * parent chain, so they rely on the activity's roomRef, roomListener and playersListener fields
 * being set here first.
 */
package io.elrazo.listeners;

import io.elrazo.R;

class InvitationWriteListener implements com.google.firebase.database.DatabaseReference.CompletionListener {
    final RoomCreatedListener parent;
    /**
     * Push key of the room created by RoomCreateListener; it is used in the player path below and
     * is passed on as the roomId extra to the versus screen.
     */
    final String roomId;

    InvitationWriteListener(RoomCreatedListener roomCreatedListener, String roomId) {
        this.parent = roomCreatedListener;
        this.roomId = roomId;
    }

    @Override
    public void onComplete(com.google.firebase.database.DatabaseError firebaseError, com.google.firebase.database.DatabaseReference firebase) {
        if (!this.parent.parent.parent.screen.cancelled) {
            if (firebaseError != null) {
                if (!this.parent.parent.parent.screen.activity.activity.isFinishing()) {
                    this.parent.parent.parent.screen.activity.opponentDialog.dismiss();
                }
                if (this.parent.parent.parent.screen.invitationRef != null) {
                    // invitationRef points at the created room, so clearing it removes the room
                    // once the invitation could not be written.
                    this.parent.parent.parent.screen.invitationRef.setValue(null);
                }
                this.parent.parent.parent.screen.activity.roomHelper.showError(firebaseError.getCode(), 13);
                return;
            }
            this.parent.parent.parent.screen.statusText.setText(this.parent.parent.parent.screen.activity.context.getString(R.string.joining_game_status));
            // The path is private_rooms/<game mode key>/<room key>/players/<invited uid>, and the
            // invited player's entry appearing there is what PlayerJoinListener treats as a join.
            this.parent.parent.parent.screen.activity.roomRef = this.parent.parent.roomsRef.child("private_rooms/" + this.parent.parent.roomId + "/" + this.roomId + "/players/" + this.parent.parent.invitedUid);
            // A single-element array shared with PlayerJoinListener, so its callback can mark the
            // join as handled.
            boolean[] done = new boolean[]{false};
            this.parent.parent.parent.screen.activity.roomListener = new PlayerJoinListener(this, done);
            this.parent.parent.parent.screen.activity.roomRef.addValueEventListener(this.parent.parent.parent.screen.activity.roomListener);
            this.parent.parent.parent.screen.startTime = System.currentTimeMillis();
            if (!(this.parent.parent.parent.screen.timeoutHandler == null || this.parent.parent.parent.screen.timeoutTask == null)) {
                // 100000 ms is 100 seconds, after which the screen's timeoutTask runs unless
                // PlayerJoinListener removes it on join or on cancel.
                this.parent.parent.parent.screen.timeoutHandler.postDelayed(this.parent.parent.parent.screen.timeoutTask, 100000);
            }
            this.parent.parent.parent.screen.activity.playersListener = new InviteDeclinedListener(this);
            // InviteResponseListener pointed playersRef at the inviter's invitation_declined node
            // and cleared that node before the room was created.
            this.parent.parent.parent.screen.activity.playersRef.addValueEventListener(this.parent.parent.parent.screen.activity.playersListener);
        }
    }
}
