package io.elrazo;

import com.google.firebase.database.r;

class IncrementTransaction implements r {
    final PlayScreen screen;
    final int increment;

    IncrementTransaction(PlayScreen screen, int increment) {
        this.screen = screen;
        this.increment = increment;
    }

    @Override
    public com.google.firebase.database.s a(com.google.firebase.database.j mutableData) {
        Long value = (Long) mutableData.a(Long.class);
        // A missing node is committed unchanged rather than started at increment; the result
        // callback ignores the outcome.
        if (value == null) {
            return com.google.firebase.database.q.a(mutableData);
        } else {
            // Firebase may rerun this on a conflict, so it must only depend on mutableData.
            mutableData.a(value + increment);
            return com.google.firebase.database.q.a(mutableData);
        }
    }

    @Override
    public void a(com.google.firebase.database.c databaseError, boolean committed, com.google.firebase.database.b dataSnapshot) {

    }
}
