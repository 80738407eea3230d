package io.elrazo;

/**
 * Completion callback for a write. On success it reads the reference once for a timestamp, and on
 * error it attaches the owner's storage listeners directly.
 */
class RewardSyncListener implements com.google.firebase.database.e {

    final com.google.firebase.database.d reference;
    final TimestampCheckListener owner;

    RewardSyncListener(TimestampCheckListener owner, com.google.firebase.database.d reference) {
        this.owner = owner;
        this.reference = reference;
    }

    @Override
    public void a(com.google.firebase.database.c error, com.google.firebase.database.d reference) {
        if (error == null) {
            this.reference.b(new RewardSyncCallback(this));
        } else owner.storageTask.addOnSuccessListener(owner.successListener).addOnFailureListener(owner.failureListener);
    }
}
