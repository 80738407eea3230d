/*
 * Forwards every room snapshot to the game listener together with this player's identity, the room
 * path, the game-over state and the screen's lists of registered references and listeners; a
 * cancelled read is ignored.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class RoomSyncListener implements ValueEventListener {

    final VersusScreen screen;

    RoomSyncListener(VersusScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        screen.gameListener.onGameSnapshot(dataSnapshot, screen.myUid, screen.myCharacter, screen.myRating,
                screen.myUserName, screen.myChatName, screen.getValueRefs(),
                screen.getValueListeners(), screen.getChildRefs(),
                screen.getChildListeners(), screen.roomPath, screen.gameOver);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
}
