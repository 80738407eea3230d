package io.elrazo.helpers;

import android.app.Dialog;

import com.google.firebase.storage.StorageException;

/**
 * Failure callback for the level download. Unless cancelled, it closes the dialog and reports the
 * error through showError with context 4.
 */
class ErrorListener implements com.google.android.gms.tasks.OnFailureListener {
    final GameDialogHelper owner;
    final boolean[] cancelled;
    final Dialog dialog;

    ErrorListener(GameDialogHelper owner, boolean[] cancelled, Dialog dialog) {
        this.owner = owner;
        this.cancelled = cancelled;
        this.dialog = dialog;
    }

    @Override
    public void onFailure(@android.support.annotation.NonNull Exception downloadException) {
        int errorCode;
        if (!this.cancelled[0]) {
            if (!this.owner.activity.isFinishing()) {
                this.dialog.dismiss();
            }

            // The check matches on the exception type. Any other exception is reported with code
            // 0.
            if (downloadException instanceof StorageException) {
                errorCode = ((StorageException) downloadException).getErrorCode();
            } else {
                errorCode = 0;
            }

            this.owner.showError(errorCode, 4);
        }
    }
}
