/*
 * Transaction handler that adds the coins won on the owner's screen to the stored coin total in
 * the database; the database reruns it on conflicting writes until it commits.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

class CoinsIncrementTransaction implements Transaction.Handler {
    final GameFinishHandler parent;

    CoinsIncrementTransaction(GameFinishHandler parent) {
        this.parent = parent;
    }

    @Override
    public Transaction.Result doTransaction(MutableData mutableData) {
        Long coins = mutableData.getValue(Long.class);
        // A missing node is committed unchanged, so no coin total is created when none is stored.
        if (coins == null) return Transaction.success(mutableData);
        mutableData.setValue(coins + parent.screen.coinsWon);
        return Transaction.success(mutableData);
    }

    /**
     * The outcome is ignored; the local coin count was already saved before this transaction
     * started.
     */
    @Override
    public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {

    }
}
