/*
 * Failure callback for a LevelLoader download: unless the loader is cancelled, it closes the
 * loading dialog and passes the storage error code, or 0 for any other exception, to showError
 * with 1 as the second argument.
 */
package io.elrazo;

import com.google.firebase.storage.StorageException;

class StorageFailureHandler implements com.google.android.gms.tasks.OnFailureListener {

    final LevelLoader owner;

    StorageFailureHandler(LevelLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(@android.support.annotation.NonNull Exception e) {
        if (!owner.cancelled) {
            if (!owner.screen.isFinishing()) {
                owner.loadingDialog.dismiss();
            }
            int code = 0;
            if (e instanceof StorageException) {
                code = ((StorageException) e).getErrorCode();
            }
            owner.screen.soundPlayer.showError(code, 1);
        }
    }
}
