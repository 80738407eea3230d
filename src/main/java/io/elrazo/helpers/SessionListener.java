/*
 * Watches a session node until it carries a "level" child. It then downloads that level's text
 * file from Firebase Storage into the app's files directory and passes completion to the supplied
 * success and failure listeners. The level number is written into the shared one-element array so
 * that another holder of the array sees the same value. When a level is found or the read fails,
 * owner.listener is removed from dbReference. The cancelled flag turns both callbacks into no-ops.
 */
package io.elrazo.helpers;

import android.app.Dialog;

import java.io.File;

class SessionListener implements com.google.firebase.database.ValueEventListener {
    final GameDialogHelper owner;
    final boolean[] cancelled;
    final int[] level;
    final com.google.android.gms.tasks.OnSuccessListener successListener;
    final com.google.android.gms.tasks.OnFailureListener failureListener;
    final Dialog dialog;

    SessionListener(GameDialogHelper owner, boolean[] cancelled, int[] level,
                    com.google.android.gms.tasks.OnSuccessListener successListener, com.google.android.gms.tasks.OnFailureListener failureListener, Dialog dialog){
        this.owner = owner;
        this.cancelled = cancelled;
        this.level = level;
        this.successListener = successListener;
        this.failureListener = failureListener;
        this.dialog = dialog;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        if (!this.cancelled[0]) {
            // Without a "level" child the listener stays attached and waits for one to be written.
            if (dataSnapshot.child("level").getValue() == null) return;
            // The null check above guarantees that this unboxing gets a value.
            this.level[0] = dataSnapshot.child("level").getValue(Integer.class);
            // After removal, later changes to the node no longer reach owner.listener.
            this.owner.dbReference.removeEventListener(this.owner.listener);
            // The remote path is levels/<gameKey>/<level>.txt, and the local target is
            // current_level_a in the app's files directory.
            com.google.firebase.storage.FirebaseStorage.getInstance().getReferenceFromUrl("gs://storage-bucket.example")
                    .child("levels/" + this.owner.gameKey + "/" + this.level[0] + ".txt")
                    .getFile(new File(this.owner.context.getFilesDir(), "current_level_a"))
                    .addOnSuccessListener(this.successListener).addOnFailureListener(this.failureListener);
        }
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
        if (!this.cancelled[0]) {
            this.owner.dbReference.removeEventListener(this.owner.listener);
            if (!this.owner.activity.isFinishing()) {
                this.dialog.dismiss();
            }

            // Code 5 marks a failed session read for showError.
            this.owner.showError(databaseError.getCode(), 5);
        }
    }
}
