/*
 * Loads the invitee's profile when the host values cached on the InviteManager are incomplete and
 * stores them back there. It then creates the private room with the level that
 * LevelPropertiesListener picked. Missing fields end the flow with an error dialog, and a read
 * error shows its code unless the invite was cancelled.
 */
package io.elrazo.listeners;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class UserPropertiesListener implements ValueEventListener {

    final LevelPropertiesListener owner;
    /**
     * Passed on from LevelPropertiesListener so the room uses the same random level and sizes.
     */
    final int levelNumber, maxPlayers, numLevels;

    UserPropertiesListener(LevelPropertiesListener owner, int levelNumber, int maxPlayers, int numLevels) {
        this.owner = owner;
        this.levelNumber = levelNumber;
        this.maxPlayers = maxPlayers;
        this.numLevels = numLevels;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (owner.owner.owner.cancelled)
            return;
        // The cache is written before the values are checked, so a later attempt that still finds
        // null or -1 comes back here to reload.
        owner.owner.owner.owner.hostName = owner.owner.owner.owner.roomHelper.decode(
                dataSnapshot.child("name").getValue(String.class));
        // hostUid receives chat_name; roomSize gets the skin and lastStatus the rating below.
        owner.owner.owner.owner.hostUid = dataSnapshot.child("chat_name").getValue(String.class);
        // A missing skin or rating is stored as -1, so it reaches the -1 check.
        Integer skin = dataSnapshot.child("current_skin").getValue(Integer.class);
        Integer rating = dataSnapshot.child("rating").getValue(Integer.class);
        owner.owner.owner.owner.roomSize = skin != null ? skin : -1;
        owner.owner.owner.owner.lastStatus = rating != null ? rating : -1;
        String versusUserName = owner.owner.owner.owner.hostName;
        String hostChatName = owner.owner.owner.owner.hostUid;
        int versusUserCharacter = owner.owner.owner.owner.roomSize;
        int versusUserRating = owner.owner.owner.owner.lastStatus;
        if (versusUserName == null || hostChatName == null || versusUserCharacter == -1 || versusUserRating == -1) {
            if (!owner.owner.owner.owner.activity.isFinishing())
                owner.owner.owner.owner.leaveDialog.dismiss();
            owner.owner.owner.owner.roomHelper.showErrorDialog();
            return;
        }
        // optionIndex becomes the room's mode, the level key becomes its private_rooms parent, and
        // the loaded values become the creator's name, chat name, skin and rating.
        owner.owner.owner.createPrivateRoom(owner.roomRef, owner.owner.roomId,
                owner.owner.levelName, owner.owner.userId, owner.optionIndex, owner.levelName, levelNumber,
                versusUserName, hostChatName, versusUserCharacter, versusUserRating, maxPlayers, numLevels);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // Errors after a cancel are ignored; otherwise the waiting dialog closes and the code is
        // shown with 6 as the second argument.
        if (!owner.owner.owner.cancelled) {
            if (!owner.owner.owner.owner.activity.isFinishing())
                owner.owner.owner.owner.leaveDialog.dismiss();
            owner.owner.owner.owner.roomHelper.showError(databaseError.getCode(), 6);
        }
    }
}
