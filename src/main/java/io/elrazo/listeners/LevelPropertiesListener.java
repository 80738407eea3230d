/*
 * Reads the chosen level's properties from its database once and decides whether a private room
 * can be created. A missing or zero version, or one above 9, stops the flow with an update prompt;
 * a negative version shows the game-unavailable message. A version from 1 to 9 picks a random
 * level and creates the room. For a non-private choice it uses the listener's own name, chat name,
 * skin and rating. For a private one it uses the host values cached on the InviteManager, first
 * loading them through UserPropertiesListener when any is missing. A cancel makes every callback
 * return without effect.
 */
package io.elrazo.listeners;

import android.view.WindowManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import io.elrazo.R;

import java.util.Random;

class LevelPropertiesListener implements ValueEventListener {

    final InviteItemClickListener owner;
    /**
     * The level database root; createPrivateRoom writes the room under it.
     */
    final DatabaseReference roomRef;
    final int optionIndex;
    /**
     * Holds the level key used to pick the database, not the owner's levelName.
     */
    final String levelName;

    LevelPropertiesListener(InviteItemClickListener owner, DatabaseReference roomRef, int optionIndex, String levelName) {
        this.owner = owner;
        this.roomRef = roomRef;
        this.optionIndex = optionIndex;
        this.levelName = levelName;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        int versionNumber;
        int maxAllowedPlayers;
        int numLevels;
        int levelNumber;
        long timestampUp;

        // Once cancelled the result is dropped without touching the waiting dialog, which the
        // cancel already closed.
        if (owner.owner.cancelled)
            return;

        // A missing version_code/code reads as 0 and takes the update-required branch below.
        if (dataSnapshot.child("version_code/code").getValue(Integer.class) != null)
            versionNumber = dataSnapshot.child("version_code/code").getValue(Integer.class);
        else
            versionNumber = 0;

        if (versionNumber > 0) {

            // Level data needs a newer app version
            if (9 < versionNumber) {

                if (owner.owner.owner.gameMode == 0)
                    owner.owner.owner.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (!owner.owner.owner.activity.isFinishing())
                    owner.owner.owner.leaveDialog.dismiss();
                owner.owner.owner.roomHelper.showUpdateRequired(true);

            } else {
                // Both values must be present here, because they are unboxed without a null check.
                numLevels = dataSnapshot.child("num_of_levels").getValue(Integer.class);
                maxAllowedPlayers = dataSnapshot.child("max_allowed_players").getValue(Integer.class);

                Random random = new Random();
                // nextInt(numLevels) + 1 gives a level from 1 to numLevels; for example, numLevels
                // 20 yields 1 to 20. numLevels must be positive or nextInt throws.
                levelNumber = random.nextInt(numLevels) + 1;
                if (!owner.isPrivate)
                    owner.owner.createPrivateRoom(roomRef, owner.roomId,
                            owner.levelName, owner.userId, optionIndex, levelName, levelNumber,
                            owner.myUserName, owner.myChatName, owner.mySkin, owner.myRating, maxAllowedPlayers, numLevels);
                else {
                    // null and -1 mark cached host values that are not loaded yet;
                    // UserPropertiesListener writes -1 for a missing skin or rating.
                    String versusUserName = owner.owner.owner.hostName;
                    String hostId = owner.owner.owner.hostUid;
                    int versusUserCharacter = owner.owner.owner.roomSize;
                    int versusUserRating = owner.owner.owner.lastStatus;
                    if (versusUserName == null || hostId == null || versusUserCharacter == -1 || versusUserRating == -1) {
                        // The return leaves room creation to UserPropertiesListener. It receives
                        // the level and sizes picked here, so the same random level is used.
                        owner.owner.owner.rootRef.child("users/uid/" + owner.userId + "/properties")
                                .addListenerForSingleValueEvent(new UserPropertiesListener(this, levelNumber, maxAllowedPlayers, numLevels));
                        return;
                    }
                    owner.owner.createPrivateRoom(roomRef, owner.roomId,
                            owner.levelName, owner.userId, optionIndex, levelName, levelNumber,
                            versusUserName, hostId, versusUserCharacter, versusUserRating, maxAllowedPlayers, numLevels);
                }
            }
        } else if (versionNumber == 0) {

            // A zero version, which includes a missing one, gets the same update prompt as a
            // version that is too new.
            if (owner.owner.owner.gameMode == 0)
                owner.owner.owner.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (!owner.owner.owner.activity.isFinishing())
                owner.owner.owner.leaveDialog.dismiss();
            owner.owner.owner.roomHelper.showUpdateRequired(true);

        } else {

            // Negative versions show the game-unavailable message with timestamp_up, which
            // defaults to 0 when missing.
            if (dataSnapshot.child("version_code/timestamp_up").getValue(Long.class) != null)
                timestampUp = dataSnapshot.child("version_code/timestamp_up").getValue(Long.class);
            else
                timestampUp = 0;

            if (owner.owner.owner.gameMode == 0)
                owner.owner.owner.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (!owner.owner.owner.activity.isFinishing())
                owner.owner.owner.leaveDialog.dismiss();
            owner.owner.owner.roomHelper.showUnavailableUntil(owner.owner.owner.context.getString(R.string.message_game_unavailable_update), timestampUp, true);

        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // Read errors after a cancel are ignored; otherwise the waiting dialog closes and the
        // error code is shown with 7 as the second argument.
        if (!owner.owner.cancelled) {
            if (!owner.owner.owner.activity.isFinishing())
                owner.owner.owner.leaveDialog.dismiss();
            owner.owner.owner.roomHelper.showError(databaseError.getCode(), 7);
        }
    }
}
