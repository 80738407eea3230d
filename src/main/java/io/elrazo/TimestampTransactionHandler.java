package io.elrazo;

/**
 * Transaction that only reads the stored timestamp and then attaches the download listeners.
 */
class TimestampTransactionHandler implements com.google.firebase.database.t {

    final TimestampReadListener owner;

    TimestampTransactionHandler(TimestampReadListener owner) {
        this.owner = owner;
    }

    public void a(com.google.firebase.database.b mutableData) {
        // A null value leaves the holder at 0.
        if (mutableData.a(Long.class) != null) {
            owner.owner.serverTimeHolder[0] = mutableData.a(Long.class);
        }
        owner.owner.owner.downloadTask.addOnSuccessListener(owner.owner.owner.downloadSuccessListener)
                .addOnFailureListener(owner.owner.owner.downloadFailureListener);
    }

    /**
     * On abort, the download still continues with whatever timestamp was stored.
     */
    public void a(com.google.firebase.database.c databaseError) {
        owner.owner.owner.downloadTask.addOnSuccessListener(owner.owner.owner.downloadSuccessListener)
                .addOnFailureListener(owner.owner.owner.downloadFailureListener);
    }
}
