package io.elrazo;

/**
 * A null value leaves the timestamp holder as it was. In every path, including a cancelled read,
 * the storage task listeners are attached once.
 */
class RewardSyncCallback implements com.google.firebase.database.t {

    final RewardSyncListener parent;

    RewardSyncCallback(RewardSyncListener parent) {
        this.parent = parent;
    }

    @Override
    public void a(com.google.firebase.database.b dataSnapshot) {
        if (dataSnapshot.a(Long.class) != null) {
            parent.owner.timestampHolder[0] = dataSnapshot.a(Long.class);
        }
        parent.owner.storageTask
                .addOnSuccessListener(parent.owner.successListener)
                .addOnFailureListener(parent.owner.failureListener);
    }

    @Override
    public void a(com.google.firebase.database.c databaseError) {
        parent.owner.storageTask
                .addOnSuccessListener(parent.owner.successListener)
                .addOnFailureListener(parent.owner.failureListener);
    }
}
