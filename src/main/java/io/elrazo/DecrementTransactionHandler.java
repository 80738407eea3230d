/*
 * Lowers a player count by one in a transaction for RoundEndController, then writes the player
 * record through updatePlayer once the transaction ends.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

class DecrementTransactionHandler implements Transaction.Handler {

    final RoundEndController owner;

    DecrementTransactionHandler(RoundEndController owner) {
        this.owner = owner;
    }

    @Override
    public Transaction.Result doTransaction(MutableData mutableData) {
        Integer count = mutableData.getValue(Integer.class);
        // A missing count is committed unchanged and not created; otherwise, for example, 4
        // becomes 3.
        if (count == null) {
            return Transaction.success(mutableData);
        }
        count = count - 1;

        mutableData.setValue(count);
        return Transaction.success(mutableData);
    }

    @Override
    public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
        // Runs whether the transaction committed or failed, so the player update always follows.
        owner.updatePlayer(owner.screen.maxRows);
    }
}
