package io.elrazo;

import com.google.firebase.database.Transaction;

/**
 * Firebase transaction handler that increments a counter value.
 */
class CounterTransactionHandler implements Transaction.Handler {
    final MainScreen screen;

    CounterTransactionHandler(MainScreen previousScreen) {
        this.screen = previousScreen;
    }

    /**
     * A null value, meaning no data at the node yet, commits unchanged rather than being started
     * at 1.
     */
    @Override
    public com.google.firebase.database.Transaction.Result doTransaction(com.google.firebase.database.MutableData mutableData) {
        // Value snapshot integer value
        Integer value = mutableData.getValue(Integer.class);
        // If current value is null
        if (value == null) {
            // Do nothing
            return com.google.firebase.database.Transaction.success(mutableData);
        } else {
            // Increment current value
            mutableData.setValue(value + 1);
            // Report current value
            return com.google.firebase.database.Transaction.success(mutableData);
        }
    }

    /**
     * This only records whether the transaction failed with an error; the committed flag and the
     * resulting value are not used.
     */
    @Override
    public void onComplete(com.google.firebase.database.DatabaseError databaseError, boolean committed,
                  com.google.firebase.database.DataSnapshot currentData) {
        // If the transaction failed with an error
        if (databaseError != null) {
            screen.listening = false;
        } else {
            screen.listening = true;
        }
    }
}
