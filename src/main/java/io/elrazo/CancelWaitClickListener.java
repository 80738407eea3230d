/*
 * Handles the Cancel button on the daily challenge wait dialog by undoing what the starter set in
 * motion: it lets the screen sleep, raises the shared cancelled flag, detaches the download
 * callbacks, closes the dialog and stops the polling runnable.
 */
package io.elrazo;

import android.view.View;
import android.view.WindowManager;

class CancelWaitClickListener implements View.OnClickListener {

    final DailyChallengeStarter owner;

    CancelWaitClickListener(DailyChallengeStarter owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.screen.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Set before anything is detached, so polling ticks and server or download callbacks that
        // still arrive see the flag and do nothing.
        owner.cancelled = true;
        if (owner.downloadTask != null && owner.downloadSuccessListener != null) {
            owner.downloadTask.removeOnSuccessListener(owner.downloadSuccessListener);
        }
        if (owner.downloadTask != null && owner.downloadFailureListener != null) {
            owner.downloadTask.removeOnFailureListener(owner.downloadFailureListener);
        }
        if (!owner.screen.isFinishing()) {
            owner.dialog.dismiss();
        }
        if (owner.handler != null && owner.pollRunnable != null) {
            owner.handler.removeCallbacks(owner.pollRunnable);
        }
    }
}
