/*
 * Creates a private room once the chosen game mode's level properties have been read. It picks a
 * random level, then writes the room under a new push key, with the inviter already listed as a
 * player and both uids under invited_users. The write's completion goes to RoomCreatedListener,
 * which receives the picked level and the limits read here.
 */
package io.elrazo.listeners;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

class RoomCreateListener implements com.google.firebase.database.ValueEventListener {
    final InviteResponseListener parent;
    final String invitedUid;
    /**
     * Root of the game mode's own database instance, created in InviteResponseListener; rooms live
     * under its private_rooms node.
     */
    final com.google.firebase.database.DatabaseReference roomsRef;
    /**
     * The game mode key from getGameMode, used as the path segment under private_rooms and under
     * levels in storage.
     */
    final String roomId;

    RoomCreateListener(InviteResponseListener inviteResponseListener, String invitedUid, com.google.firebase.database.DatabaseReference roomsRef, String roomId) {
        this.parent = inviteResponseListener;
        this.invitedUid = invitedUid;
        this.roomsRef = roomsRef;
        this.roomId = roomId;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        if (!this.parent.screen.cancelled) {
            // Both values are unboxed from Integer, so the snapshot must hold num_of_levels and
            // max_allowed_players.
            int numOfLevels = dataSnapshot.child("num_of_levels").getValue(Integer.class);
            int maxPlayers = dataSnapshot.child("max_allowed_players").getValue(Integer.class);
            // nextInt needs numOfLevels above 0 and returns 0 to numOfLevels-1; for example, with
            // 20 levels the picked level lies in 1 to 20.
            int level = new Random().nextInt(numOfLevels) + 1;
            Map<String, Object> roomPath = new HashMap();
            roomPath.put("mode", Integer.valueOf(this.parent.mode));
            roomPath.put("level_and_winner/level", Integer.valueOf(level));
            // updateChildren writes slash keys as nested children, so this one map builds the
            // whole room in a single write.
            roomPath.put("num_of_players", Integer.valueOf(0));
            roomPath.put("timestamp", com.google.firebase.database.ServerValue.TIMESTAMP);
            roomPath.put("timestamp_created", com.google.firebase.database.ServerValue.TIMESTAMP);
            // Only the inviter is listed under players; the invited player's entry appears later,
            // and PlayerJoinListener waits for it.
            roomPath.put("players/" + this.parent.opponentUid + "/name", this.parent.playerName);
            roomPath.put("players/" + this.parent.opponentUid + "/skin", Integer.valueOf(this.parent.playerSkin));
            roomPath.put("players/" + this.parent.opponentUid + "/rating", Integer.valueOf(this.parent.playerRating));
            roomPath.put("invited_users/" + this.parent.opponentUid, Integer.valueOf(1));
            roomPath.put("invited_users/" + this.invitedUid, Integer.valueOf(1));
            // push() generates a fresh key, so every invitation gets its own room.
            this.roomsRef.child("private_rooms/" + this.roomId).push().updateChildren(roomPath, new RoomCreatedListener(this, maxPlayers, level, numOfLevels));
        }
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError firebaseError) {
        if (!this.parent.screen.cancelled) {
            if (!this.parent.screen.activity.activity.isFinishing()) {
                this.parent.screen.activity.opponentDialog.dismiss();
            }
            this.parent.screen.activity.roomHelper.showError(firebaseError.getCode(), 16);
        }
    }
}
