/*
 * Handles the write of this player's entry into a joined room. A cancelled search takes back both
 * the count increment and the entry. A failed write takes back the increment and tries the next
 * room. Success logs the join and downloads the room's level file. The three-step parent chain
 * leads to the RoomJoinTransaction holding the session and the full room path.
 */
package io.elrazo;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;

class RoomJoinCompleteListener implements DatabaseReference.CompletionListener {
    final LevelCheckListener parent;
    final int level;
    final String myUserName2;
    final String myChatName2;

    RoomJoinCompleteListener(LevelCheckListener parent, int level, String myUserName2, String myChatName2) {
        this.parent = parent;
        this.level = level;
        this.myUserName2 = myUserName2;
        this.myChatName2 = myChatName2;
    }

    @Override
    public void onComplete(DatabaseError error, DatabaseReference dR) {
        if (parent.parent.parent.session.isCancelled) {
            parent.parent.parent.session.checkPlayerCount(parent.parent.parent.room);
            parent.parent.parent.session.database.child(parent.parent.parent.room + "/players/" + parent.parent.parent.session.mainScreen.userId).setValue(null);
        }
        else if (error != null) {
            if (!parent.parent.parent.session.mainScreen.isFinishing()) {
                parent.parent.parent.session.progressDialog.dismiss();
            }

            parent.parent.parent.session.checkPlayerCount(parent.parent.parent.room);
            parent.parent.parent.session.attemptCount += 1;
            // This is the same cap as on the other failure paths: hitting maxInactiveGames exactly
            // makes the next searchRooms call create a room.
            if ((parent.parent.parent.session.attemptCount) == parent.parent.parent.session.maxInactiveGames) {
                parent.parent.parent.session.savedIndex = parent.parent.parent.session.roomIndex;
                parent.parent.parent.session.roomIndex = parent.parent.parent.session.roomCount;
            }
            parent.parent.parent.session.searchRooms();
        }
        else {
            // The third logged value is the player count after this device's increment, kept by
            // PlayersCheckListener; for example, joining a room of 1 logs 2.
            parent.parent.parent.session.mainScreen.analytics.logVersusRandomFindGame("joined_game", parent.parent.parent.session.startTime, parent.parent.dS.getValue(Integer.class), parent.parent.parent.session.gameMode, parent.parent.parent.session.attemptCount, parent.parent.parent.session.roomIndex, parent.parent.parent.session.savedIndex, parent.parent.parent.session.roomCount, parent.parent.parent.session.maxAllowedPlayers, parent.parent.parent.session.maxInactiveGames, parent.parent.parent.session.randomQueryLimit);
            parent.parent.parent.session.statusText.setText(parent.parent.parent.session.mainScreen.getString(2131755191));
            FirebaseStorage storage = FirebaseStorage.getInstance();
            StorageReference storageRef = storage.getReferenceFromUrl("gs://YOUR_PROJECT_ID.appspot.com");
            StorageReference levelRef = storageRef.child("levels/" + parent.parent.parent.session.gameMode + "/" + level + ".txt");
            // Uses the same local file name as room creation.
            levelRef.getFile(new File(parent.parent.parent.session.mainScreen.getFilesDir(), "current_level_a"))
                    .addOnSuccessListener(new JoinDownloadSuccessListener(this))
                    .addOnFailureListener(new JoinDownloadFailureListener(this));
        }
    }
}
