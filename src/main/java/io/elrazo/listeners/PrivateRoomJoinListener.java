/*
 * Runs when the private-room write for an invite completes. On error it closes the waiting dialog,
 * deletes the room node and shows the error with value 9. On success it watches the invitee's
 * player entry for acceptance, arms a 100-second timeout and watches the players node through
 * RoomPlayerWatcher.
 */
package io.elrazo.listeners;

import io.elrazo.R;

class PrivateRoomJoinListener implements com.google.firebase.database.DatabaseReference.CompletionListener {
    final PrivateRoomCreateListener search;
    final String roomId;

    PrivateRoomJoinListener(PrivateRoomCreateListener search, String roomId) {
        this.search = search;
        this.roomId = roomId;
    }

    @Override
    public void onComplete(com.google.firebase.database.DatabaseError databaseError, com.google.firebase.database.DatabaseReference databaseReference) {
        if (!this.search.owner.cancelled) {
            if (databaseError != null) {
                if (!search.owner.owner.activity.isFinishing()) {
                    search.owner.owner.leaveDialog.dismiss();
                }
                if (search.owner.roomRef != null) {
                    search.owner.roomRef.setValue(null);
                }
                search.owner.owner.roomHelper.showError(databaseError.getCode(), 9);
            } else {
                search.owner.countdownView.setText(search.owner.owner.context.getString(R.string.state_waiting_accept));
                search.owner.owner.roomRef = search.roomRef.child("private_rooms/" + this.search.roomId + "/" + this.roomId + "/players/" + this.search.inviteeUid);
                final boolean[] acceptedOrRejected = {false};
                search.owner.owner.roomListener = new PrivateRoomAcceptListener(this, acceptedOrRejected);
                search.owner.owner.roomRef.addValueEventListener(search.owner.owner.roomListener);
                // The start time is stored before the timeout is posted; PrivateRoomAcceptListener
                // logs it, and RoomPlayerWatcher resets it to -1.
                search.owner.timeoutMillis = System.currentTimeMillis();
                // 100000 ms is 100 seconds.
                search.owner.timeoutHandler.postDelayed(search.owner.timeoutTask, 100000);
                search.owner.owner.playersListener = new RoomPlayerWatcher(this);
                // playersRef is used without a null check, so it must already be set when this
                // runs.
                search.owner.owner.playersRef.addValueEventListener(search.owner.owner.playersListener);
            }
        }
    }
}
