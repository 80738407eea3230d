/*
 * Raises a room counter by one in a transaction and then logs analytics: a level start for a
 * player who did not reconnect, or a spectator start when the game is already over.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

class IncrementTransactionHandler implements Transaction.Handler {

    final VersusScreen screen;

    IncrementTransactionHandler(VersusScreen screen) {
        this.screen = screen;
    }

    @Override
    public Transaction.Result doTransaction(MutableData mutableData) {

        Integer p = mutableData.getValue(Integer.class);
        // A missing value is committed as is, so no counter is created here; otherwise, for
        // example, 2 becomes 3.
        if (p == null) {
            return Transaction.success(mutableData);
        }
        p = p + 1;

        mutableData.setValue(p);
        return Transaction.success(mutableData);
    }

    @Override
    public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
        // The game-over dialog is shown only on error and only when the snapshot, which an error
        // may leave null, has a count that has reached maxPlayers.
        if (databaseError != null) {
            if (dataSnapshot != null && (dataSnapshot.getValue(Integer.class) != null) &&
                    (dataSnapshot.getValue(Integer.class) >= screen.maxPlayers)) {
                screen.showGameOverDialog();
            }
        }

        // A reconnecting player logs nothing; a spectator of a finished game logs with the count
        // read back from the snapshot.
        if (!screen.gameOver) {
            if (!screen.fromReconnect) {
                screen.analytics.logLevelStarted("versus", screen.gameMode, screen.level,
                        screen.privateRoom, screen.gamesInARow);
            }
        } else {
            screen.analytics.logSpectator("versus", screen.gameMode, "start", screen.level,
                    screen.privateRoom, dataSnapshot.getValue(Integer.class),
                    screen.fromReconnect, screen.gamesInARow);
        }
    }
}
