/*
 * Final step of the chain started by startDownload, reaching the DailyChallengeStarter through
 * owner.owner.owner. The holder is filled only when the snapshot holds a Long, so a missing value
 * leaves it at 0. The listeners are attached in both onDataChange and onCancelled, so the download
 * result is still handled when the read fails.
 */
package io.elrazo;

/**
 * Reads the stored timestamp once and then attaches the download listeners.
 */
class StoredTimestampListener implements com.google.firebase.database.ValueEventListener {

    final TimestampReadListener owner;

    StoredTimestampListener(TimestampReadListener owner) {
        this.owner = owner;
    }

    public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
        if (snapshot.getValue(Long.class) != null) {
            owner.owner.serverTimeHolder[0] = snapshot.getValue(Long.class);
        }
        owner.owner.owner.downloadTask.addOnSuccessListener(owner.owner.owner.downloadSuccessListener)
                .addOnFailureListener(owner.owner.owner.downloadFailureListener);
    }

    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
        owner.owner.owner.downloadTask.addOnSuccessListener(owner.owner.owner.downloadSuccessListener)
                .addOnFailureListener(owner.owner.owner.downloadFailureListener);
    }
}
