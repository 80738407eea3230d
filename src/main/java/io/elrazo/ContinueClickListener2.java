/*
 * Handles the button that stops waiting for a level download. It sets the shared cancelled flag
 * and removes the download's success and failure listeners so a late result cannot act. Then it
 * shows the lost dialog on a retry, resumes the timer when a prior run's time is not up, or else
 * finishes the screen.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

class ContinueClickListener2 implements View.OnClickListener {
    final DailyChallengeScreen screen;
    final boolean[] cancelled;
    final com.google.firebase.storage.FileDownloadTask storageTask;
    final OnSuccessListener<com.google.firebase.storage.FileDownloadTask.TaskSnapshot> successListener;
    final OnFailureListener failureListener;
    final Dialog dialog;
    final boolean retry;
    final boolean hasPriorRun;

    ContinueClickListener2(DailyChallengeScreen screen, boolean[] cancelled, com.google.firebase.storage.FileDownloadTask storageTask,
                           OnSuccessListener<com.google.firebase.storage.FileDownloadTask.TaskSnapshot> successListener,
                           OnFailureListener failureListener, Dialog dialog, boolean retry, boolean hasPriorRun) {
        this.screen = screen;
        this.cancelled = cancelled;
        this.storageTask = storageTask;
        this.successListener = successListener;
        this.failureListener = failureListener;
        this.dialog = dialog;
        this.retry = retry;
        this.hasPriorRun = hasPriorRun;
    }

    @Override public void onClick(View v) {
        // Listeners that check this shared flag skip their work even if their callback was already
        // dispatched.
        cancelled[0] = true;
        storageTask.removeOnSuccessListener(successListener);
        storageTask.removeOnFailureListener(failureListener);

        if (!screen.isFinishing()) {
            dialog.dismiss();
        }

        if (retry) {
            screen.showLostDialog();
        } else {
            // dialogShowing is cleared only on this path, where the screen stays open; the other
            // branches leave it unchanged.
            if (hasPriorRun && !screen.timeUp) {
                screen.dialogShowing = false;
                screen.resumeTimer();
            } else {
                screen.finish();
            }
        }
    }
}
