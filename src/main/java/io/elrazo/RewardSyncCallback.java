/*
 * Handles the single read that follows a completed reward write. A non-null Long from the snapshot
 * goes into slot 0 of the owner's timestampHolder. Whether the read delivers data or is cancelled,
 * the owner's success and failure listeners are then attached to storageTask, so that task's
 * handling always proceeds.
 */
package io.elrazo;

class RewardSyncCallback implements com.google.firebase.database.ValueEventListener {

    final RewardSyncListener parent;

    RewardSyncCallback(RewardSyncListener parent) {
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
