package io.elrazo;

/**
 * Completion of the timestamp write; either way the download listeners get attached.
 */
class TimestampReadListener implements com.google.firebase.database.e {

    final ServerTimeListener owner;
    final com.google.firebase.database.d timestampRef;

    TimestampReadListener(ServerTimeListener owner, com.google.firebase.database.d timestampRef) {
        this.owner = owner;
        this.timestampRef = timestampRef;
    }

    public void a(com.google.firebase.database.c databaseError, com.google.firebase.database.d dataSnapshot) {
        if (databaseError == null) {
            // Read our stored timestamp.
            timestampRef.b(new TimestampTransactionHandler(this));
        } else {
            // On error the timestamp stays 0 and the download still proceeds.
            owner.owner.downloadTask.addOnSuccessListener(owner.owner.downloadSuccessListener)
                    .addOnFailureListener(owner.owner.downloadFailureListener);
        }
    }
}
