package io.elrazo;

import android.support.annotation.NonNull;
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
        parent.session.database.child(room).setValue(null);
        if (!parent.session.isCancelled) {
            if (!parent.session.mainScreen.isFinishing()) {
                parent.session.progressDialog.dismiss();
            }

            int errorCode = 0;
            String strException = exception.toString();
            if (exception instanceof StorageException) {
                StorageException se = (StorageException) exception;
                errorCode = se.getErrorCode();
            }
            parent.session.mainScreen.soundPlayer.showError(errorCode, 7);
        }
    }
}
