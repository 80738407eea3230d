/*
 * Receives the result of a database write. Unless cancelled, success writes the server timestamp
 * to the user's current_timestamp with a RewardSyncListener. An error with code -3, when a
 * positive timestamp is known, writes it with a CoinSyncListener instead. Any other error
 * dismisses the dialog, detaches listeners on a retry, and shows the code with context value 4.
 */
package io.elrazo;

import android.app.Dialog;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;

class TimestampCheckListener implements DatabaseReference.CompletionListener {
    final DailyChallengeScreen screen;
    final boolean[] cancelled;
    final boolean hasTimestamp;
    /**
     * Most fields are not read in onComplete itself; they stay reachable through this object,
     * which is passed to the sync listener created here.
     */
    final long timestamp;
    final long[] timestampHolder;
    final com.google.firebase.storage.FileDownloadTask storageTask;
    final OnSuccessListener<com.google.firebase.storage.FileDownloadTask.TaskSnapshot> successListener;
    final OnFailureListener failureListener;
    final Dialog dialog;
    final boolean retry;

    TimestampCheckListener(DailyChallengeScreen screen, boolean[] cancelled, boolean hasTimestamp, long timestamp,
                           long[] timestampHolder, com.google.firebase.storage.FileDownloadTask storageTask,
                           OnSuccessListener<com.google.firebase.storage.FileDownloadTask.TaskSnapshot> successListener,
                           OnFailureListener failureListener, Dialog dialog, boolean retry) {
        this.screen = screen;
        this.cancelled = cancelled;
        this.hasTimestamp = hasTimestamp;
        this.timestamp = timestamp;
        this.timestampHolder = timestampHolder;
        this.storageTask = storageTask;
        this.successListener = successListener;
        this.failureListener = failureListener;
        this.dialog = dialog;
        this.retry = retry;
    }

    @Override public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
        if (!cancelled[0]) {
            if (databaseError != null) {
                // Recovery needs all three conditions; for example, hasTimestamp true, timestamp 0
                // and code -3 still falls through to the error path.
                if (hasTimestamp && timestamp > 0L && databaseError.getCode() == -3) {
                    DatabaseReference dr = screen.database.child("users/uid/" + screen.userId + "/current_timestamp");
                    dr.setValue(ServerValue.TIMESTAMP, new CoinSyncListener(this, dr));
                } else {
                    if (!screen.isFinishing()) {
                        dialog.dismiss();
                    }

                    if (retry) {
                        screen.detachListeners();
                    }

                    screen.toastHelper.showError(databaseError.getCode(), 4);
                }
            } else {
                // ServerValue.TIMESTAMP makes the database store its own clock time rather than
                // the device's.
                DatabaseReference dr = screen.database.child("users/uid/" + screen.userId + "/current_timestamp");
                dr.setValue(ServerValue.TIMESTAMP, new RewardSyncListener(this, dr));
            }
        }
    }
}
