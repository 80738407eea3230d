/*
 * Third step of the chain started by startDownload, run after server time is written to
 * current_timestamp. On success it reads that value back once through StoredTimestampListener; on
 * error it attaches the download listeners directly, leaving the timestamp holder at 0.
 */
package io.elrazo;

class TimestampReadListener implements com.google.firebase.database.DatabaseReference.CompletionListener {

    final ServerTimeListener owner;
    final com.google.firebase.database.DatabaseReference timestampRef;

    TimestampReadListener(ServerTimeListener owner, com.google.firebase.database.DatabaseReference timestampRef) {
        this.owner = owner;
        this.timestampRef = timestampRef;
    }

    public void onComplete(com.google.firebase.database.DatabaseError databaseError, com.google.firebase.database.DatabaseReference databaseReference) {
        if (databaseError == null) {
            // Read our stored timestamp.
            timestampRef.addListenerForSingleValueEvent(new StoredTimestampListener(this));
        } else {
            owner.owner.downloadTask.addOnSuccessListener(owner.owner.downloadSuccessListener)
                    .addOnFailureListener(owner.owner.downloadFailureListener);
        }
    }
}
