/*
 * Redraws the maze from the room's positions node on each change: this player's position is set
 * directly, every other id becomes a marker, and a reached goal ends the game while it is running.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class PlayersSnapshotListener implements ValueEventListener {
    final VersusScreen screen;

    PlayersSnapshotListener(VersusScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        int turns = (int) dataSnapshot.getChildrenCount();
        // fewer positions than before means a player has left
        if (turns < screen.turnCount) {
            screen.mazeView.clearMarkers();
        }
        // turnCount keeps the child count of this snapshot for the comparison on the next update.
        screen.turnCount = turns;
        for (DataSnapshot singlePlayer : dataSnapshot.getChildren()) {
            String id = singlePlayer.getKey();
            int lastMoveX = singlePlayer.child("posX").getValue(Integer.class);
            int lastMoveY = singlePlayer.child("posY").getValue(Integer.class);
            if (id.equals(screen.myUid)) {
                screen.mazeView.setPosition(lastMoveX, lastMoveY);
            } else {
                screen.mazeView.putMarker(id, lastMoveX, lastMoveY);
            }
        }
        // The redraw and goal check run on every update; only the finish call depends on
        // gameRunning.
        if (screen.mazeView.redrawAndCheckGoal() && screen.gameRunning) {
            screen.onGameFinished();
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
