/*
 * Completion callback for a database write. When the write succeeded and reset is false, it runs
 * RatingTransactionHandler on the hall_of_fame total_rating entry named by the
 * HallOfFameUpdateListener's snapshot key.
 */
package io.elrazo;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

class TotalRatingListener implements DatabaseReference.CompletionListener {
    final HallOfFameUpdateListener update;
    final boolean reset;

    TotalRatingListener(HallOfFameUpdateListener update, boolean reset) {
        this.update = update;
        this.reset = reset;
    }

    @Override
    public void onComplete(DatabaseError firebaseError, DatabaseReference reference) {
        // A failed write, or reset true, leaves the total_rating entry untouched.
        if ((firebaseError == null) && (!reset)) {
            update.parent.parent.screen.databaseRef.child(
                    "hall_of_fame/total_rating/" + update.snapshot.getKey())
                    .runTransaction(new RatingTransactionHandler(this));
        }
    }
}
