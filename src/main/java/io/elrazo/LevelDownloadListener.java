/*
 * Runs after this player's record has been written to the room at round end and starts downloading
 * the next level's file into app storage, with the result going to DownloadSuccessListener or
 * DownloadFailureListener2. A write error abandons the round instead, and a dismissed round end
 * only removes the player's entry.
 */
package io.elrazo;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;

class LevelDownloadListener implements DatabaseReference.CompletionListener {

    final RoundEndController owner;
    final int level;

    LevelDownloadListener(RoundEndController owner, int level) {
        this.owner = owner;
        this.level = level;
    }

    @Override
    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
        // The player already left through the continue button or a failure, so the entry just
        // written is removed again.
        if (owner.dismissed) {
            DatabaseReference playerRef = owner.screen.roomRef.child(owner.screen.roomPath
                    + "/players/" + owner.screen.myUid);
            playerRef.setValue(null);
            return;
        }
        if (databaseError != null) {
            if (!owner.screen.isFinishing()) {
                owner.dialog.dismiss();
            }
            if ((owner.handler != null) && (owner.countdownRunnable != null)) {
                owner.handler.removeCallbacks(owner.countdownRunnable);
            }
            owner.dismissed = true;

            owner.screen.forfeited = true;
            owner.screen.quitRoom();

            // Error code -3 shows the disconnect dialog; any other code shows an error with
            // context 2.
            if (databaseError.getCode() == -3) {
                owner.screen.showDisconnectDialog();
            } else {
                owner.screen.gameSounds.showError(databaseError.getCode(), 2);
            }
            return;
        }
        FirebaseStorage storage = FirebaseStorage.getInstance();
        // Example: a gameMode of 2 and level 7 fetch levels/2/7.txt; every download is written to
        // the same local file.
        StorageReference levelRef = storage
                .getReferenceFromUrl("gs://storage-bucket.example")
                .child("levels/" + owner.screen.gameMode + "/" + level + ".txt");

        FileDownloadTask downloadTask = levelRef.getFile(new File(owner.screen.getFilesDir(), "current_level_a"));
        downloadTask.addOnSuccessListener(new DownloadSuccessListener(this))
                .addOnFailureListener(new DownloadFailureListener2(this));
    }
}
