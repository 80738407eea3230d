/*
 * Handles the cancel button for a pending file transfer. It sets the shared cancelled flag,
 * detaches the success and failure listeners from the task, stops the timeout runnable, closes the
 * dialog and opens the exit dialog for fileName.
 */
package io.elrazo;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;

class UploadCancelClickListener implements View.OnClickListener {
    final PlayScreen screen;
    final boolean[] cancelled;
    final com.google.firebase.storage.FileDownloadTask uploadTask;
    final com.google.android.gms.tasks.OnSuccessListener successListener;
    final com.google.android.gms.tasks.OnFailureListener failureListener;
    final Handler handler;
    final Runnable timeoutTask;
    final Dialog dialog;
    final String fileName;

    UploadCancelClickListener(PlayScreen screen, boolean[] cancelled, com.google.firebase.storage.FileDownloadTask uploadTask, com.google.android.gms.tasks.OnSuccessListener successListener, com.google.android.gms.tasks.OnFailureListener failureListener, Handler handler, Runnable timeoutTask, Dialog dialog, String fileName) {
        this.screen = screen;
        this.cancelled = cancelled;
        this.uploadTask = uploadTask;
        this.successListener = successListener;
        this.failureListener = failureListener;
        this.handler = handler;
        this.timeoutTask = timeoutTask;
        this.dialog = dialog;
        this.fileName = fileName;
    }

    @Override
    public void onClick(View v) {
        // The upload listeners in this package check this flag, so any that still runs does
        // nothing.
        cancelled[0] = true;
        // The task itself is not stopped here; only its callbacks are removed.
        uploadTask.removeOnSuccessListener(successListener);
        uploadTask.removeOnFailureListener(failureListener);
        handler.removeCallbacks(timeoutTask);
        if (!screen.isFinishing()) dialog.dismiss();
        screen.showExitDialog(true, fileName);
    }
}
