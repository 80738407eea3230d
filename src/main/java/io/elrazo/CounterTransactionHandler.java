package io.elrazo;

import com.google.firebase.database.r;

/**
 * Firebase transaction handler that increments a counter value.
 */
class CounterTransactionHandler implements r {
    final MainScreen screen;

    CounterTransactionHandler(MainScreen previousScreen) {
        this.screen = previousScreen;
    }

    /**
     * A null value, meaning no data at the node yet, commits unchanged rather than being started
     * at 1.
     */
    @Override
    public com.google.firebase.database.s a(com.google.firebase.database.j mutableData) {
        // Value snapshot integer value
        Integer value = mutableData.a(Integer.class);
        // If current value is null
        if (value == null) {
            // Do nothing
            return com.google.firebase.database.q.a(mutableData);
        } else {
            // Increment current value
            mutableData.a(value + 1);
            // Report current value
            return com.google.firebase.database.q.a(mutableData);
        }
    }

    /**
     * This only records whether the transaction failed with an error; the committed flag and the
     * resulting value are not used.
     */
    @Override
    public void a(com.google.firebase.database.c databaseError, boolean committed,
                  com.google.firebase.database.b currentData) {
        // If the transaction failed with an error
        if (databaseError != null) {
            screen.listening = false;
        } else {
            screen.listening = true;
        }
    }
}
