/*
 * Handles a failed file transfer, unless it was already cancelled. It closes the dialog, detaches
 * the screen's listeners, stops the timeout runnable, marks the game ended and shows an error
 * toast.
 */
package io.elrazo;

import android.app.Dialog;
import android.os.Handler;
import android.widget.Toast;

import com.google.firebase.storage.StorageException;

class UploadFailureListener implements com.google.android.gms.tasks.OnFailureListener {
    final PlayScreen screen;
    final boolean[] cancelled;
    final Dialog dialog;
    final Handler handler;
    final Runnable timeoutTask;

    UploadFailureListener(PlayScreen screen, boolean[] cancelled, Dialog dialog, Handler handler, Runnable timeoutTask) {
        this.screen = screen;
        this.cancelled = cancelled;
        this.dialog = dialog;
        this.handler = handler;
        this.timeoutTask = timeoutTask;
    }

    @Override
    public void onFailure(@android.support.annotation.NonNull Exception exception) {
        if (!cancelled[0]) {
            if (!screen.isFinishing()) dialog.dismiss();
            screen.removeListeners();
            handler.removeCallbacks(timeoutTask);
            // Setting cancelled makes any later success or failure callback that shares this array
            // return without acting.
            cancelled[0] = true;
            screen.gameEnded = true;
            // Exceptions other than StorageException fall back to error code 0; a StorageException
            // passes its own code to showError.
            int errorCode = 0;
            if (exception instanceof StorageException) {
                errorCode = ((StorageException) exception).getErrorCode();
            }
            screen.gameSession.showError(errorCode, Toast.LENGTH_LONG);
        }
    }
}
