/*
 * Handles the single read that follows a completed coin write. A non-null Long from the snapshot
 * is stored in slot 0 of the owner's timestampHolder. In both the data case and the cancelled
 * case, the owner's success and failure listeners are then attached to its storageTask, so that
 * task's handling goes ahead whether or not the read worked.
 */
package io.elrazo;

class CoinSyncCallback implements com.google.firebase.database.ValueEventListener {

    final CoinSyncListener parent;

    CoinSyncCallback(CoinSyncListener parent) {
        this.parent = parent;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        if (dataSnapshot.getValue(Long.class) != null) {
            parent.owner.timestampHolder[0] = dataSnapshot.getValue(Long.class);
        }
        parent.owner.storageTask
                .addOnSuccessListener(parent.owner.successListener)
                .addOnFailureListener(parent.owner.failureListener);
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
        parent.owner.storageTask
                .addOnSuccessListener(parent.owner.successListener)
                .addOnFailureListener(parent.owner.failureListener);
    }
}
