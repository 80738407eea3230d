/*
 * Handles a failed level-file download after the invited player joined. Unless the flow was
 * cancelled, it closes the opponent dialog, deletes the created room through invitationRef and
 * reports the error.
 */
package io.elrazo.listeners;

import com.google.firebase.storage.StorageException;

class LevelDownloadFailureListener2 implements com.google.android.gms.tasks.OnFailureListener {
    final PlayerJoinListener parent;

    LevelDownloadFailureListener2(PlayerJoinListener playerJoinListener) {
        this.parent = playerJoinListener;
    }

    @Override
    public void onFailure(@android.support.annotation.NonNull Exception exception) {
        if (!this.parent.parent.parent.parent.parent.screen.cancelled) {
            if (!this.parent.parent.parent.parent.parent.screen.activity.activity.isFinishing()) {
                this.parent.parent.parent.parent.parent.screen.activity.opponentDialog.dismiss();
            }
            if (this.parent.parent.parent.parent.parent.screen.invitationRef != null) {
                this.parent.parent.parent.parent.parent.screen.invitationRef.setValue(null);
            }
            // A StorageException reports its storage error code, and any other exception type
            // reports 0.
            this.parent.parent.parent.parent.parent.screen.activity.roomHelper.showError(exception instanceof StorageException ? ((StorageException) exception).getErrorCode() : 0, 14);
        }
    }
}
