/*
 * Completion callback for the push that creates a private room. On success it records the new
 * room's reference on the PrivateRoomInviteManager so a cancel can delete it. It then writes the
 * invitation under the invitee's user node and passes that write to PrivateRoomJoinListener. A
 * write error closes the waiting dialog and shows an error.
 */
package io.elrazo.listeners;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;

import java.util.HashMap;
import java.util.Map;

class PrivateRoomCreateListener implements DatabaseReference.CompletionListener {

    final PrivateRoomInviteManager owner;
    final DatabaseReference roomRef;
    /**
     * roomId is the level key the room was pushed under, not the generated room key; inviterUid
     * and inviterName are the room creator's id and user name.
     */
    final String roomId, inviterUid, inviterName;
    final int inviterRating, maxPlayers, mode;
    /**
     * The invited user, whose invitation node receives the room details.
     */
    final String inviteeUid;
    final int levelNumber, numLevels;
    final String inviterChatName;
    final int inviterSkin;
    final String levelName;


    PrivateRoomCreateListener(PrivateRoomInviteManager owner, DatabaseReference roomRef, String roomId,
                                     String inviterUid, String inviterName, int inviterRating, int maxPlayers, int mode,
                                     String inviteeUid, int levelNumber, int numLevels, String inviterChatName,
                                     int inviterSkin, String levelName) {
        this.owner = owner;
        this.roomRef = roomRef;
        this.roomId = roomId;
        this.inviterUid = inviterUid;
        this.inviterName = inviterName;
        this.inviterRating = inviterRating;
        this.maxPlayers = maxPlayers;
        this.mode = mode;
        this.inviteeUid = inviteeUid;
        this.levelNumber = levelNumber;
        this.numLevels = numLevels;

        this.inviterChatName = inviterChatName;
        this.inviterSkin = inviterSkin;
        this.levelName = levelName;
    }

    @Override
    public void onComplete(DatabaseError databaseError, DatabaseReference ref) {
        String roomKey;

        // A cancel during the room write drops the result; roomRef was never set for the cancel
        // handler to delete, so the room written meanwhile is deleted here.
        if (owner.cancelled) {
            // Only a successful write left a room to delete.
            if (databaseError == null)
                ref.setValue(null);
            return;
        }

        if (databaseError != null) {

            if (!owner.owner.activity.isFinishing())
                owner.owner.leaveDialog.dismiss();
            owner.owner.roomHelper.showError(databaseError.getCode(), 8);

        } else {

            // ref points at the pushed child, so its key is the generated room key.
            roomKey = ref.getKey();

            // From here on InviteCancelClickListener can delete this room and the invitee's
            // invitation.
            owner.roomRef = roomRef.child("private_rooms/" + roomId + "/" + roomKey);

            // private_room is always true, and timestamp is filled in by the server on write.
            Map<String, Object> postValues = new HashMap<>();
            postValues.put("room_id", roomKey);
            postValues.put("invited_from_uid", inviterUid);
            postValues.put("invited_from_name", inviterName);
            postValues.put("invited_from_rating", inviterRating);
            postValues.put("private_room", true);
            postValues.put("max_allowed_players", maxPlayers);
            postValues.put("mode", mode);
            postValues.put("timestamp", ServerValue.TIMESTAMP);

            // updateChildren merges these fields into the invitation node instead of replacing the
            // whole node.
            owner.owner.rootRef.child("users/uid/" + inviteeUid + "/invitation")
                    .updateChildren(postValues, new PrivateRoomJoinListener(this, roomKey));
        }
    }
}
