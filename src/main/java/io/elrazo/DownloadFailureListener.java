/*
 * Handles a failed level file download on the play screen. Unless flags[0] is set, it closes the
 * waiting dialog, removes the screen's listeners and shows an error through the game session.
 */
package io.elrazo;

import android.app.Dialog;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.storage.StorageException;

class DownloadFailureListener implements OnFailureListener {

    final PlayScreen screen;
    final boolean[] flags;
    final Dialog dialog;

    DownloadFailureListener(PlayScreen screen, boolean[] flags, Dialog dialog) {
        this.screen = screen;
        this.flags = flags;
        this.dialog = dialog;
    }

    @Override
    public void onFailure(@NonNull Exception exception) {
        // When flags[0] is true, as ForfeitClickListener sets it, a late failure is ignored.
        if(!flags[0]) {
            if(!screen.isFinishing()) {
                dialog.dismiss();
            }
            screen.removeListeners();

            // Exceptions other than StorageException report error code 0.
            int errorCode = 0;
            if(exception instanceof StorageException) {
                errorCode = ((StorageException) exception).getErrorCode();
            }

            screen.gameSession.showError(errorCode, 2);
        }
    }
}
