/*
 * Handles a failed level download by undoing the join: it gives back a non-private room's counter
 * slot and deletes the player entry, whether or not the join was cancelled. When not cancelled, it
 * also closes the progress dialog and shows the error with the storage error code, or 0 for other
 * exceptions.
 */
package io.elrazo.listeners;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.storage.StorageException;

class StorageFailureListener implements OnFailureListener {

    final PlayerAddedListener owner;

    StorageFailureListener(PlayerAddedListener owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        if (!owner.isPrivate)
            owner.owner.decrementPlayers(owner.roomRef, owner.roomPath);
        owner.roomRef.child(owner.roomPath + "/players/" + owner.userId).setValue(null);
        if (!owner.owner.cancelled) {
            if (!owner.owner.manager.activity.isFinishing())
                owner.owner.progressDialog.dismiss();
            int status;
            // Matched by type; non-storage exceptions report status 0.
            if (e instanceof StorageException) {
                status = ((StorageException) e).getErrorCode();
            } else
                status = 0;
            owner.owner.manager.roomHelper.showError(status, 4);
        }
    }
}
