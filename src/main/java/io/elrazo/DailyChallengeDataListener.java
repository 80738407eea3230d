/*
 * Forwards each change of the watched game data to the screen's gameListener, passing the player's
 * profile fields and the screen's database references and listeners along with it.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class DailyChallengeDataListener implements ValueEventListener {
    final DailyChallengeScreen screen;

    DailyChallengeDataListener(DailyChallengeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        screen.gameListener.onGameSnapshot(dataSnapshot, screen.userId, screen.userCharacter, screen.userRating, screen.userName, screen.chatName, screen.getDatabaseRefs(), screen.getDatabaseListeners(), null, null, null, false);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {}
}
