/*
 * Forwards every game state snapshot to the play screen's invite listener, together with the
 * user's id, character, rating and names and the screen's database references and listeners. A
 * cancelled read is ignored.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class GameStateListener implements ValueEventListener {

    final PlayScreen screen;

    GameStateListener(PlayScreen screen) {
        this.screen = screen;
    }


    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        screen.inviteListener.onGameSnapshot(dataSnapshot, screen.userId, screen.userCharacter, screen.rating, screen.userName, screen.chatName,
                screen.getDatabaseRefs(), screen.getDatabaseListeners(),
                null, null, null,
                false);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {}
}
