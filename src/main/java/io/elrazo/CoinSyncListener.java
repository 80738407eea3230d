package io.elrazo;

/**
 * Completion callback for a write. On success it reads the reference once to pick up a timestamp.
 * On error it goes straight to attaching the owner's storage listeners.
 */
class CoinSyncListener implements com.google.firebase.database.e {

    final com.google.firebase.database.d reference;
    final TimestampCheckListener owner;

    CoinSyncListener(TimestampCheckListener owner, com.google.firebase.database.d reference) {
        this.owner = owner;
        this.reference = reference;
    }

    @Override
    public void a(com.google.firebase.database.c error, com.google.firebase.database.d reference) {
        if (error == null) {
            this.reference.b(new CoinSyncCallback(this));
        } else owner.storageTask.addOnSuccessListener(owner.successListener).addOnFailureListener(owner.failureListener);
    }
}
