/*
 * Completion callback for writing this player's entry into the room: after a cancel it removes
 * that entry, on error it closes the dialog, quits the room and shows an error, and otherwise it
 * starts the level download.
 */
package io.elrazo;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.FirebaseStorage;

import java.io.File;

class LevelDownloadCompletionListener implements DatabaseReference.CompletionListener {
    final LevelFetchListener parent;

    LevelDownloadCompletionListener(LevelFetchListener parent) {
        this.parent = parent;
    }

    @Override
    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
        if (parent.wasCancelled[0]) {
            parent.screen.roomRef.child(parent.screen.roomPath + "/players/" + parent.screen.myUid).setValue(null);
            return;
        }
        if (databaseError != null) {
            if (!parent.screen.isFinishing()) {
                parent.dialog.dismiss();
            }
            parent.screen.quitRoom();
            parent.screen.gameSounds.showError(databaseError.getCode(), 8);
        } else {
            // The path joins gameMode and the level from the parent's holder, e.g. gameMode 2 and
            // level 5 give levels/2/5.txt, saved as current_level_a; the result goes to the
            // parent's success and failure listeners.
            FirebaseStorage.getInstance().getReferenceFromUrl("gs://storage-bucket.example")
                    .child("levels/" + parent.screen.gameMode + "/" + parent.levelHolder[0] + ".txt")
                    .getFile(new File(parent.screen.getFilesDir(), "current_level_a"))
                    .addOnSuccessListener(parent.onSuccess)
                    .addOnFailureListener(parent.onFailure);
        }
    }
}
