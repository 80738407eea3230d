/*
 * Copies a database integer into the play screen's maxMoves on each change.
 * ReconnectSuccessListener passes that field on as maxMovesBeforeDisconnect.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class MaxMovesListener implements ValueEventListener {

    final PlayScreen screen;

    MaxMovesListener(PlayScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        screen.maxMoves = dataSnapshot.getValue(Integer.class);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {}
}
