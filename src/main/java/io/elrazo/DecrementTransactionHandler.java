package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

/**
 * Takes one off the room's player counter in a transaction; a missing counter is committed
 * unchanged.
 */
class DecrementTransactionHandler implements Transaction.Handler {

    final RoundEndController owner;

    DecrementTransactionHandler(RoundEndController owner) {
        this.owner = owner;
    }

    @Override
    public Transaction.Result doTransaction(MutableData mutableData) {
        Integer p = mutableData.getValue(Integer.class);
        if (p == null) {
            return Transaction.success(mutableData);
        }
        p = p - 1;

        mutableData.setValue(p);
        return Transaction.success(mutableData);
    }

    /**
     * updatePlayer runs whether or not the transaction succeeded, so the round-end flow always
     * continues.
     */
    @Override
    public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
        owner.updatePlayer(owner.screen.maxRows);
    }
}
