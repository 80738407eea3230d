/*
 * Transaction handler that adds a fixed offset to a Long counter. Completion is not acted on.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

class IncrementTransaction2 implements Transaction.Handler {

    final ShopScreen screen;
    final long offset;

    IncrementTransaction2(ShopScreen screen, long offset) {
        this.screen = screen;
        this.offset = offset;
    }

    @Override
    public Transaction.Result doTransaction(MutableData mutableData) {
        Long p = mutableData.getValue(Long.class);
        // When the node holds no value, the data is committed unchanged rather than created, so a
        // missing counter stays missing.
        if (p == null) {
            return Transaction.success(mutableData);
        }
        // Example: a stored 10 with offset -3 becomes 7. The database may call doTransaction again
        // if the value changed concurrently, so the addition is recomputed from the fresh value.
        mutableData.setValue(p + offset);
        return Transaction.success(mutableData);
    }

    @Override
    public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {

    }
}
