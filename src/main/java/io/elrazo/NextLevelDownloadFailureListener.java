/*
 * Handles a failed level download: after a cancel it only removes this player's room entry,
 * otherwise it closes the dialog, quits the room and shows an error.
 */
package io.elrazo;

import android.app.Dialog;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.storage.StorageException;

class NextLevelDownloadFailureListener implements OnFailureListener {
    final VersusScreen screen;
    final boolean[] wasCancelled;
    final Dialog dialog;

    NextLevelDownloadFailureListener(VersusScreen screen, boolean[] wasCancelled, Dialog dialog) {
        this.screen = screen;
        this.wasCancelled = wasCancelled;
        this.dialog = dialog;
    }

    @Override
    public void onFailure(@NonNull Exception exception) {
        if (wasCancelled[0]) {
            // The cancel path leaves the dialog as it is and shows no error.
            screen.roomRef.child(screen.roomPath + "/players/" + screen.myUid).setValue(null);
        } else {
            if (!screen.isFinishing()) {
                dialog.dismiss();
            }
            screen.quitRoom();

            // Only a StorageException carries a storage error code; any other exception is
            // reported with code 0.
            int errorCode = 0;
            if (exception instanceof StorageException) {
                errorCode = ((StorageException) exception).getErrorCode();
            }
            screen.gameSounds.showError(errorCode, 2);
        }
    }
}
