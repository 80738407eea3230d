package io.elrazo;

/**
 * Stores the read Long in the owner's timestamp holder when it is present. Success and failure
 * alike then attach the storage listeners.
 */
class CoinSyncCallback implements com.google.firebase.database.t {

    final CoinSyncListener parent;

    CoinSyncCallback(CoinSyncListener parent) {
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
