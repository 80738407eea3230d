/*
 * Completion callback for the room reset written after a win; success needs no action, while a
 * failure turns the player into a forfeited spectator, clears the finish marker and this player's
 * entries, shows the error and hides the result layout.
 */
package io.elrazo;

import android.view.View;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;
import java.util.Map;

class GameFinishCompletionListener implements DatabaseReference.CompletionListener {
    final GameFinishHandler parent;

    GameFinishCompletionListener(GameFinishHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
        if (databaseError != null) {
            parent.screen.gameRunning = false;
            parent.screen.isSpectator = true;
            parent.screen.cleanUp();
            parent.screen.forfeited = true;
            parent.screen.roomRef.child(parent.screen.roomPath + "/game_finished").setValue(null);
            Map<String, Object> updates = new HashMap<>();
            // Both removals share one updateChildren map, so the position and player entries are
            // deleted in a single write.
            updates.put("positions/" + parent.screen.myUid, null);
            updates.put("players/" + parent.screen.myUid, null);

            parent.screen.roomRef.child(parent.screen.roomPath).updateChildren(updates);
            parent.screen.gameSounds.showError(databaseError.getCode(), 6);
            parent.screen.resultLayout.setVisibility(View.GONE);
        }
    }
}
