/*
 * Reacts to the room's game state node during a versus round. A missing level means the room is
 * gone, so the player forfeits and the disconnect dialog appears. A level that differs from the
 * screen's current one means the round is over: the winner's name is resolved, this player's
 * position is removed and RoundEndController shows the round end. A matching level leads to the
 * current position being written once.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

class GameStateListener2 implements ValueEventListener {

    final VersusScreen screen;

    GameStateListener2(VersusScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.child("level").getValue(Integer.class) == null) {
            screen.forfeited = true;
            screen.showDisconnectDialog();
            screen.gameRunning = false;
        } else {
            // maxRows holds the room's level number, which RoundEndController later passes to
            // updatePlayer as the level to download.
            screen.maxRows = dataSnapshot.child("level").getValue(Integer.class);
            if (screen.maxRows != screen.level) {
                screen.shouldShowRematch = true;
                screen.gameRunning = false;

                String winnerName = dataSnapshot.child("p_winner").getValue(String.class);
                String winnerUid = dataSnapshot.child("p_winner_uid").getValue(String.class);
                if (winnerName != null) {
                    // A public room with an empty winner name shows a generic player label; in
                    // every other case the stored name is decoded.
                    if (screen.privateRoom || !winnerName.equals("")) {
                        winnerName = screen.gameSounds.decode(winnerName);
                    } else {
                        winnerName = screen.getString(R.string.multiplayer_player);
                    }
                }
                screen.roomRef.child(screen.roomPath + "/positions/" + screen.myUid).setValue(null);
                RoundEndController roundEnd = new RoundEndController(screen);
                roundEnd.showRoundEnd(false, false, winnerName, winnerUid);
            } else {
                // pendingExit guards this write, so repeated snapshots at the same level send the
                // position only once.
                if (!screen.pendingExit && !screen.gameOver) {
                    screen.pendingExit = true;
                    Map<String, Object> pos = new HashMap<>();
                    pos.put("posX", screen.mazeView.getCurCol());
                    pos.put("posY", screen.mazeView.getCurRow());
                    screen.positionRef.updateChildren(pos);
                }
            }
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // Also stops the level-winner listener, then leaves the room and shows an error with
        // context 1.
        screen.levelWinnerRef.removeEventListener(screen.levelWinnerListener);
        screen.cleanUp();
        screen.quitRoom();

        screen.forfeited = true;
        screen.gameSounds.showError(databaseError.getCode(), 1);
    }
}
