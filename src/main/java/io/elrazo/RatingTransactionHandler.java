/*
 * Transaction on a hall_of_fame total_rating entry. It deletes the entry only when the entry's
 * rating child still equals the rating held by the HallOfFameUpdateListener behind
 * TotalRatingListener.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

class RatingTransactionHandler implements Transaction.Handler {
    final TotalRatingListener listener;

    RatingTransactionHandler(TotalRatingListener listener) {
        this.listener = listener;
    }

    @Override
    public Transaction.Result doTransaction(MutableData mutableData) {
        Integer userRating = mutableData.child("rating").getValue(Integer.class);
        // An absent entry, or one without a rating, commits unchanged.
        if (userRating == null) {
            return Transaction.success(mutableData);
        }

        // Remove the entry when it still holds this user's rating
        if (listener.update.rating == userRating) {
            // Setting the node to null deletes the whole entry, not just its rating child.
            mutableData.setValue(null);
        }
        return Transaction.success(mutableData);
    }

    @Override
    public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
    }
}
