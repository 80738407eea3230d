/*
 * Handles the end of the room write. On failure it closes the opponent dialog and reports the
 * error. On success it keeps the room as invitationRef and writes the invitation under the invited
 * user's invitation node, continuing with InvitationWriteListener.
 */
package io.elrazo.listeners;

import java.util.HashMap;
import java.util.Map;

class RoomCreatedListener implements com.google.firebase.database.DatabaseReference.CompletionListener {
    final RoomCreateListener parent;
    /**
     * max_allowed_players from the level properties, copied into the invitation and into the
     * versus screen extras.
     */
    final int maxPlayers;
    final int level;
    final int numLevels;

    RoomCreatedListener(RoomCreateListener roomCreateListener, int maxPlayers, int level, int numLevels) {
        this.parent = roomCreateListener;
        this.maxPlayers = maxPlayers;
        this.level = level;
        this.numLevels = numLevels;
    }

    @Override
    public void onComplete(com.google.firebase.database.DatabaseError firebaseError, com.google.firebase.database.DatabaseReference firebase) {
        String roomId;
        if (!this.parent.parent.screen.cancelled) {
            if (firebaseError != null) {
                if (!this.parent.parent.screen.activity.activity.isFinishing()) {
                    this.parent.parent.screen.activity.opponentDialog.dismiss();
                }
                this.parent.parent.screen.activity.roomHelper.showError(firebaseError.getCode(), 12);
                return;
            }
            // firebase is the reference of the pushed room, so its key is the new room's id.
            roomId = firebase.getKey();
            // Later failure paths delete the room through this reference.
            this.parent.parent.screen.invitationRef = this.parent.roomsRef.child("private_rooms/" + this.parent.roomId + "/" + roomId);
            Map<String, Object> roomPath = new HashMap();
            roomPath.put("room_id", roomId);
            roomPath.put("invited_from_uid", this.parent.parent.opponentUid);
            roomPath.put("invited_from_name", this.parent.parent.inviterName);
            roomPath.put("invited_from_rating", Integer.valueOf(this.parent.parent.playerRating));
            // Rooms created by this path are private, so private_room is fixed to true.
            roomPath.put("private_room", Boolean.valueOf(true));
            roomPath.put("max_allowed_players", Integer.valueOf(this.maxPlayers));
            roomPath.put("mode", Integer.valueOf(this.parent.parent.mode));
            roomPath.put("timestamp", com.google.firebase.database.ServerValue.TIMESTAMP);
            // updateChildren merges these keys into the invitation node and does not replace the
            // whole node.
            this.parent.parent.screen.activity.rootRef.child("users/uid/" + this.parent.invitedUid + "/invitation").updateChildren(roomPath, new InvitationWriteListener(this, roomId));
        }
    }
}
