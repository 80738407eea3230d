/*
 * Decrements an integer counter in the Realtime Database by one inside a transaction and ignores
 * the outcome.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

class OnlineUsersRemoveListener implements Transaction.Handler {
    final MainScreen screen;

    OnlineUsersRemoveListener(MainScreen screen) {
        this.screen = screen;
    }

    @Override
    public Transaction.Result doTransaction(MutableData mutableData) {
        Integer users = mutableData.getValue(Integer.class);
        // A missing value commits unchanged rather than being treated as zero.
        if (users == null) {
            return Transaction.success(mutableData);
        }

        // There is no lower bound: 5 becomes 4 and 0 becomes -1. Firebase may run this more than
        // once if the value changes concurrently.
        mutableData.setValue(users - 1);
        return Transaction.success(mutableData);
    }

    @Override
    public void onComplete(DatabaseError dataError, boolean committed, DataSnapshot currentData) {
    }
}
