/*
 * Adds a fixed increment to a numeric database value inside a transaction, and ignores the
 * completion result.
 */
package io.elrazo;

import com.google.firebase.database.Transaction;

class IncrementTransaction implements Transaction.Handler {
    final PlayScreen screen;
    final int increment;

    IncrementTransaction(PlayScreen screen, int increment) {
        this.screen = screen;
        this.increment = increment;
    }

    @Override
    public com.google.firebase.database.Transaction.Result doTransaction(com.google.firebase.database.MutableData mutableData) {
        Long value = mutableData.getValue(Long.class);
        // A missing value is left absent rather than created, and the transaction still commits
        // with the value unchanged.
        if (value == null) {
            return com.google.firebase.database.Transaction.success(mutableData);
        } else {
            // Example: a stored 10 with increment 5 becomes 15; a negative increment subtracts
            // instead.
            mutableData.setValue(value + increment);
            return com.google.firebase.database.Transaction.success(mutableData);
        }
    }

    @Override
    public void onComplete(com.google.firebase.database.DatabaseError databaseError, boolean committed, com.google.firebase.database.DataSnapshot dataSnapshot) {

    }
}
