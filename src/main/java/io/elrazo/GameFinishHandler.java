/*
 * Runs a transaction on the room's finish marker so only the first uid written there wins the
 * round; the winner then gets rating and coins, resets the room for a new random level and saves
 * the rewards. A failed room reset is handled by GameFinishCompletionListener, and the database
 * coin total is raised by CoinsIncrementTransaction, which reads the coinsWon value set here.
 */
package io.elrazo;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.Transaction;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

class GameFinishHandler implements Transaction.Handler {
    final VersusScreen screen;

    GameFinishHandler(VersusScreen screen) {
        this.screen = screen;
    }

    @Override
    public Transaction.Result doTransaction(MutableData mutableData) {
        // A player who finished first keeps the marker, and the win
        if (mutableData.getValue(String.class) == null) mutableData.setValue(screen.myUid);
        return Transaction.success(mutableData);
    }

    @Override
    public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
        // Continues only without error and when the stored marker holds this uid, so a player who
        // lost the race gets no reward; a pending rematch display also stops it.
        if (databaseError != null || !screen.myUid.equals(dataSnapshot.getValue(String.class)) || screen.shouldShowRematch) return;
        screen.roundWon = true;
        // Example: gameRating 10 and observerCount 3 give 30, and playMode 2 doubles it to 60.
        if (screen.playMode > 1) {
            screen.ratingWon = screen.gameRating * screen.observerCount * screen.playMode;
        } else {
            screen.ratingWon = screen.gameRating * screen.observerCount;
        }
        screen.coinsWon = screen.gameCoins * screen.observerCount;

        // pick a next level that differs from the current one
        Random random = new Random();
        // Draws from 1 to numOfLevels and rerolls while it matches the current level, so
        // numOfLevels must be positive and the loop ends only if another level exists.
        int newLevel = random.nextInt(screen.numOfLevels) + 1;
        while (newLevel == screen.level) {
            newLevel = random.nextInt(screen.numOfLevels) + 1;
        }
        Map<String, Object> updates = new HashMap<>();
        updates.put("level_and_winner/level", newLevel);
        updates.put("level_and_winner/p_winner", screen.chatName);
        updates.put("level_and_winner/p_winner_uid", screen.myUid);
        if (screen.privateRoom) {
            updates.put("num_of_players", 0);
        }
        updates.put("timestamp", ServerValue.TIMESTAMP);
        // Null values delete those children, so the marker, players and positions are cleared in
        // the same write as the new level.
        updates.put("game_finished", null);
        updates.put("players", null);
        updates.put("positions", null);

        screen.roomRef.child(screen.roomPath).updateChildren(updates, new GameFinishCompletionListener(this));

        screen.myRating += screen.ratingWon;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen.context);
        // The local total defaults to 1000 when no coins are saved yet.
        long coins = prefs.getLong("coins", 1000L);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("coins", coins + screen.coinsWon);
        editor.apply();
        screen.coinsView.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(coins + screen.coinsWon));
        screen.rootRef.child("users/uid/" + screen.myUid + "/properties/coins")
                .runTransaction(new CoinsIncrementTransaction(this));
        screen.rootRef.child("users/uid/" + screen.myUid + "/properties/rating")
                .setValue(screen.myRating);
    }
}
