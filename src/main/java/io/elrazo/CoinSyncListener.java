/*
 * Completion callback for a database operation. On success it reads the stored reference once
 * through a CoinSyncCallback. On error it skips the read and attaches the owner's success and
 * failure listeners to storageTask directly, so both paths end with those listeners attached.
 */
package io.elrazo;

class CoinSyncListener implements com.google.firebase.database.DatabaseReference.CompletionListener {

    final com.google.firebase.database.DatabaseReference reference;
    final TimestampCheckListener owner;

    CoinSyncListener(TimestampCheckListener owner, com.google.firebase.database.DatabaseReference reference) {
        this.owner = owner;
        this.reference = reference;
    }

    @Override
    public void onComplete(com.google.firebase.database.DatabaseError error, com.google.firebase.database.DatabaseReference reference) {
        if (error == null) {
            this.reference.addListenerForSingleValueEvent(new CoinSyncCallback(this));
        } else owner.storageTask.addOnSuccessListener(owner.successListener).addOnFailureListener(owner.failureListener);
    }
}
