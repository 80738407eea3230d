/*
 * Completion callback for writing the player into a room, holding every value the later steps
 * need. It backs out when the join was cancelled, or in mode 0 when an invite was already sent: it
 * undoes the counter for non-private rooms and removes the player entry. Otherwise it clears a
 * pending invitation for notification joins and reports a write error by reopening the invite
 * dialog. On success it downloads the level file, and LevelDownloadSuccessListener or
 * StorageFailureListener finishes the join.
 */
package io.elrazo.listeners;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import io.elrazo.R;

import java.io.File;

class PlayerAddedListener implements DatabaseReference.CompletionListener {

    /**
     * owner supplies the shared cancelled flag, progress dialog and manager; the arrays are the
     * refs and listeners that removeListeners detaches later.
     */
    final RoomInviteListener owner;
    final boolean isPrivate;
    final DatabaseReference roomRef;
    final String roomPath;
    final String userId;
    final boolean notifyPlayer;
    final String notificationTag;
    final String gameName;
    final String gameModeName;
    final int levelNumber;
    final DatabaseReference[] playerRefs, levelRefs;
    final ValueEventListener[] listeners;
    final com.google.firebase.database.ChildEventListener[] callbacks;
    final String levelKey;
    final boolean allowJoin;
    final int mode;
    final String roomId;
    final int maxAllowedPlayers;
    final String myUserName;
    final String myChatName;
    final int myUserCharacter;
    final int myUserRating;

    PlayerAddedListener(RoomInviteListener owner, boolean isPrivate, DatabaseReference roomRef,
                                String roomPath, String userId, boolean notifyPlayer,
                                String notificationTag, String gameName, String gameModeName,
                                int levelNumber, DatabaseReference[] playerRefs,
                                ValueEventListener[] listeners,
                                DatabaseReference[] levelRefs, com.google.firebase.database.ChildEventListener[] callbacks,
                                String levelKey, boolean allowJoin, int mode, String roomId,
                                int maxAllowedPlayers, String myUserName, String myChatName, int myUserCharacter, int myUserRating) {
        this.owner = owner;
        this.isPrivate = isPrivate;
        this.roomRef = roomRef;
        this.roomPath = roomPath;
        this.userId = userId;
        this.notifyPlayer = notifyPlayer;
        this.notificationTag = notificationTag;
        this.gameName = gameName;
        this.gameModeName = gameModeName;
        this.levelNumber = levelNumber;
        this.playerRefs = playerRefs;
        this.listeners = listeners;
        this.levelRefs = levelRefs;
        this.callbacks = callbacks;
        this.levelKey = levelKey;
        this.allowJoin = allowJoin;
        this.mode = mode;
        this.roomId = roomId;
        this.maxAllowedPlayers = maxAllowedPlayers;
        this.myUserName = myUserName;
        this.myChatName = myChatName;
        this.myUserCharacter = myUserCharacter;
        this.myUserRating = myUserRating;
    }

    @Override
    public void onComplete(DatabaseError error, DatabaseReference ignored) {
        // When cancelled, the entry is removed only if the write succeeded, since a failed write
        // left no entry.
        if (owner.cancelled) {
            if (!isPrivate)
                owner.decrementPlayers(roomRef, roomPath);
            if (error == null)
                roomRef.child(roomPath + "/players/" + userId).setValue(null);
            return;
        } else if (owner.manager.gameMode == 0) {

            // sent is set by LevelDownloadSuccessListener before it starts VersusScreen; if it is
            // already set in mode 0, this join is undone and its progress dialog closed.
            if (owner.manager.sent) {
                if (!isPrivate)
                    owner.decrementPlayers(roomRef, roomPath);
                roomRef.child(roomPath + "/players/" + userId).setValue(null);
                if (!owner.manager.activity.isFinishing())
                    owner.progressDialog.dismiss();
                return;
            }
        }

        if (notifyPlayer) {
            // The invitation is cleared before the error check, so it is cleared even when the
            // write failed.
            owner.manager.roomHelper.clearInvitation(owner.manager.rootRef, userId);
        }

        if (error != null) {
            // A failed write gives back a non-private room's counter slot and returns to the
            // invite dialog with the notification tag and game name.
            if (!isPrivate)
                owner.decrementPlayers(roomRef, roomPath);
            if (!owner.manager.activity.isFinishing())
                owner.progressDialog.dismiss();
            owner.showInviteDialog(notificationTag, gameName, userId);
            return;
        }

        // Only the title changes to the downloading message; the progress dialog stays open until
        // a download listener closes it.
        owner.progressTitle.setText(owner.manager.context.getString(R.string.message_downloading));

        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference storageRef = storage.getReferenceFromUrl("gs://example-project.appspot.com");
        // Example: gameModeName m and levelNumber 3 give levels/m/3.txt.
        StorageReference levelRef = storageRef.child("levels/" + gameModeName + "/" + levelNumber + ".txt");
        String levelLetter = "b";
        // Each download targets the same current_level_b file in app storage, and VersusScreen
        // receives the same letter.
        File localFile = new File(owner.manager.context.getFilesDir(), "current_level_" + levelLetter);

        // One of the two listeners runs when the download task ends.
        levelRef.getFile(localFile)
                .addOnSuccessListener(new LevelDownloadSuccessListener(this))
                .addOnFailureListener(new StorageFailureListener(this));
    }
}
