/*
 * Adds a fixed coin amount to a numeric database value inside a Firebase transaction;
 * ScoreSaveListener uses it for the user's coin total, and completion is ignored.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

class CoinsTransactionHandler implements Transaction.Handler {
    final ScoreSaveListener owner;
    final int coinsToAdd;

    CoinsTransactionHandler(ScoreSaveListener owner, int coinsToAdd) {
        this.owner = owner;
        this.coinsToAdd = coinsToAdd;
    }

    @Override
    public Transaction.Result doTransaction(MutableData mutableData) {
        Long currentValue = mutableData.getValue(Long.class);
        // A missing value is left absent rather than created, so no coins are written while the
        // node holds no number.
        if (currentValue == null) {
            return Transaction.success(mutableData);
        }
        mutableData.setValue(currentValue + coinsToAdd);
        return Transaction.success(mutableData);
    }

    @Override
    public void onComplete(DatabaseError databaseError, boolean success, DataSnapshot currentData) {
    }
}
