/*
 * Handles a failed level download after a private-room invite was accepted. Unless the search was
 * cancelled, it closes the waiting dialog, deletes the room node and reports the error.
 */
package io.elrazo.listeners;

import com.google.firebase.storage.StorageException;

class LevelDownloadFailureListener implements com.google.android.gms.tasks.OnFailureListener {
    final PrivateRoomAcceptListener acceptListener;

    LevelDownloadFailureListener(PrivateRoomAcceptListener acceptListener) {
        this.acceptListener = acceptListener;
    }

    @Override
    public void onFailure(@android.support.annotation.NonNull Exception exception) {
        if (!acceptListener.joinListener.search.owner.cancelled) {
            if (!acceptListener.joinListener.search.owner.owner.activity.isFinishing()) {
                acceptListener.joinListener.search.owner.owner.leaveDialog.dismiss();
            }
            if (acceptListener.joinListener.search.owner.roomRef != null) {
                acceptListener.joinListener.search.owner.roomRef.setValue(null);
            }
            // Only a StorageException carries a storage error code; any other exception is
            // reported with code 0.
            int errorCode = 0;
            if (exception instanceof StorageException) {
                errorCode = ((StorageException) exception).getErrorCode();
            }
            // The code goes to showError with the fixed value 10 for this failure.
            acceptListener.joinListener.search.owner.owner.roomHelper.showError(errorCode, 10);
        }
    }
}
