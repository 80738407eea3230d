/*
 * Completion callback for a database operation. Without an error it reads the stored reference
 * once through a RewardSyncCallback. With an error it attaches the owner's success and failure
 * listeners to storageTask straight away, so both paths finish with those listeners attached.
 */
package io.elrazo;

class RewardSyncListener implements com.google.firebase.database.DatabaseReference.CompletionListener {

    final com.google.firebase.database.DatabaseReference reference;
    final TimestampCheckListener owner;

    RewardSyncListener(TimestampCheckListener owner, com.google.firebase.database.DatabaseReference reference) {
        this.owner = owner;
        this.reference = reference;
    }

    @Override
    public void onComplete(com.google.firebase.database.DatabaseError error, com.google.firebase.database.DatabaseReference reference) {
        if (error == null) {
            this.reference.addListenerForSingleValueEvent(new RewardSyncCallback(this));
        } else owner.storageTask.addOnSuccessListener(owner.successListener).addOnFailureListener(owner.failureListener);
    }
}
