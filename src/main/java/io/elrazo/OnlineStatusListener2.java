/*
 * Watches the room's boolean start flag: true marks a signed-in, non-anonymous user online and
 * registers a server-side removal of this player on disconnect, while false forfeits, shows the
 * timeout dialog and logs a disconnect.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

class OnlineStatusListener2 implements ValueEventListener {
    final VersusScreen screen;

    OnlineStatusListener2(VersusScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // A missing node is ignored, so only an explicit true or false changes anything.
        if (dataSnapshot.getValue() == null) return;
        screen.gameStarted = dataSnapshot.getValue(Boolean.class);
        if (screen.gameStarted) {
            if (screen.auth.getCurrentUser() != null && !screen.auth.getCurrentUser().isAnonymous()) {
                screen.rootRef.child("users/uid/" + screen.myUid + "/online").setValue(true);
            }
            Map<String, Object> playerUpdate = new HashMap<>();
            playerUpdate.put("players/" + screen.myUid, null);
            // The server applies this removal of players/uid when the connection drops, even if
            // the app can run no more code.
            screen.roomRef.child(screen.roomPath).onDisconnect().updateChildren(playerUpdate);
        } else {
            screen.forfeited = true;
            screen.showTimeoutDialog();
            screen.analytics.logDisconnected("versus", screen.gamesInARow, -1);
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
