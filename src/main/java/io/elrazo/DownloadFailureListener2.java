/*
 * Handles a failed level-file download by abandoning the round: the dialog and countdown stop, the
 * player quits the room and forfeits, and an error with context 3 is shown. If the round end was
 * already dismissed, it only removes this player's room entry.
 */
package io.elrazo;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.StorageException;

class DownloadFailureListener2 implements OnFailureListener {

    final LevelDownloadListener owner;

    DownloadFailureListener2(LevelDownloadListener owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(@NonNull Exception exception) {
        if (owner.owner.dismissed) {
            DatabaseReference playerRef = owner.owner.screen.roomRef.child(owner.owner.screen.roomPath +
                    "/players/" + owner.owner.screen.myUid);
            playerRef.setValue(null);
            return;
        }
        if (!owner.owner.screen.isFinishing()) {
            owner.owner.dialog.dismiss();
        }
        if ((owner.owner.handler != null) && (owner.owner.countdownRunnable != null)) {
            owner.owner.handler.removeCallbacks(owner.owner.countdownRunnable);
        }
        // Marking dismissed makes any later callback that checks the flag stand down instead of
        // acting on the round.
        owner.owner.dismissed = true;

        owner.owner.screen.quitRoom();
        owner.owner.screen.forfeited = true;

        int errorCode = 0;
        // The cast happens only when the exception is a StorageException; any other failure
        // reports code 0.
        if (exception instanceof StorageException) {
            StorageException storageException = (StorageException) exception;
            errorCode = storageException.getErrorCode();
        }
        owner.owner.screen.gameSounds.showError(errorCode, 3);
    }
}
