/*
 * Undoes a public-room join whose level-file download failed. It decrements the room's player
 * count, which deletes the room when the count reaches zero, and removes this player's entry;
 * unless the search was cancelled, it also closes the dialog and reports the error. The four-step
 * parent chain leads to the RoomJoinTransaction that holds the session and the room path.
 */
package io.elrazo;

import android.support.annotation.NonNull;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.storage.StorageException;

class JoinDownloadFailureListener implements OnFailureListener {
    final RoomJoinCompleteListener parent;

    JoinDownloadFailureListener(RoomJoinCompleteListener parent) {
        this.parent = parent;
    }

    @Override
    public void onFailure(@NonNull Exception exception) {
        parent.parent.parent.parent.session.checkPlayerCount(parent.parent.parent.parent.room);
        parent.parent.parent.parent.session.database.child(parent.parent.parent.parent.room + "/players/" + parent.parent.parent.parent.session.mainScreen.userId).setValue(null);
        if (!parent.parent.parent.parent.session.isCancelled) {
            if (!parent.parent.parent.parent.session.mainScreen.isFinishing()) {
                parent.parent.parent.parent.session.progressDialog.dismiss();
            }

            // Non-storage exceptions report code 0; 3 is the second argument, a value distinct
            // from the other failure sites.
            int errorCode = 0;
            if (exception instanceof StorageException) {
                StorageException se = (StorageException) exception;
                errorCode = se.getErrorCode();
            }
            parent.parent.parent.parent.session.mainScreen.soundPlayer.showError(errorCode, 3);
        }
    }
}
