/*
 * Handles a failed level-file download after this device created a public room. It lets the screen
 * sleep and deletes the new room; unless the search was cancelled, it also closes the progress
 * dialog and reports the error.
 */
package io.elrazo;

import android.support.annotation.NonNull;
import android.view.WindowManager;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.storage.StorageException;

class CreateDownloadFailureListener implements OnFailureListener {
    final RoomCreateCompleteListener parent;
    final String room;

    CreateDownloadFailureListener(RoomCreateCompleteListener parent, String room) {
        this.parent = parent;
        this.room = room;
    }

    @Override
    public void onFailure(@NonNull Exception exception) {
        parent.session.mainScreen.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // room is the full public_rooms/<mode>/<key> path, so the whole room, including this
        // player's entry, is removed.
        parent.session.database.child(room).setValue(null);
        if (!parent.session.isCancelled) {
            if (!parent.session.mainScreen.isFinishing()) {
                parent.session.progressDialog.dismiss();
            }

            // Non-storage failures are reported with code 0; 7 is the second argument, a value no
            // other failure site here passes.
            int errorCode = 0;
            if (exception instanceof StorageException) {
                StorageException se = (StorageException) exception;
                errorCode = se.getErrorCode();
            }
            parent.session.mainScreen.soundPlayer.showError(errorCode, 7);
        }
    }
}
