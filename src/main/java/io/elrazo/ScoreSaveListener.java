/*
 * Completion of the daily progress write, the first step of the chain started by
 * saveDailyProgress. On success for a level not played before, it grants rating and coins both
 * locally and on the server. It then records the level and best time on the screen and queries the
 * day's leaderboard for RankingLoadListener. A failure shows the save-error dialog with step code
 * 1.
 */
package io.elrazo;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.text.NumberFormat;
import java.util.Locale;

class ScoreSaveListener implements DatabaseReference.CompletionListener {
    final ResultDialogController owner;

    ScoreSaveListener(ResultDialogController owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
        if (databaseError != null) {
            if (!owner.userClosed) {
                owner.showSaveTimeDialog(databaseError.getCode(), 1);
            }
        } else {
            if (owner.screen.lastLevelPlayed != owner.screen.dailyChallengeLevel) {
                // A saveFlag above 1 multiplies the reward, so ratingReward 10 with saveFlag 3
                // adds 30; a saveFlag of 0 or 1 adds 10, matching the figure in the end dialog.
                if (owner.screen.saveFlag > 1) {
                    owner.screen.userRating += owner.screen.ratingReward * owner.screen.saveFlag;
                } else {
                    owner.screen.userRating += owner.screen.ratingReward;
                }
                int pScore = owner.screen.coinReward;

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(owner.screen.context);
                // The local balance defaults to 1000 when nothing is stored; the local sum is
                // shown at once while the server adds the same amount through its own transaction.
                long coins = sharedPref.getLong("coins", 1000);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putLong("coins", coins + pScore);
                editor.apply();
                owner.screen.coinsText.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(coins + pScore));
                owner.screen.database.child("users/uid/" + owner.screen.userId + "/properties/coins").runTransaction(new CoinsTransactionHandler(this, pScore));
                owner.screen.database.child("users/uid/" + owner.screen.userId + "/properties/rating").setValue(owner.screen.userRating);
            }
            // Updated after every successful save, so a later replay of this level is compared
            // against this best time and grants no rewards.
            owner.screen.lastLevelPlayed = owner.screen.dailyChallengeLevel;
            owner.screen.lastLevelBestTime = owner.elapsedTime;
            String levelString = String.valueOf(owner.screen.dailyChallengeLevel);
            // Splits the level number's decimal digits into segments 0-3, 4-5 and 6-7, so level
            // 12345678 maps to hall_of_fame/daily_challenge/1234/56/78.
            final String rootPath = "hall_of_fame/daily_challenge/" + levelString.substring(0, 4) + "/" + levelString.substring(4, 6) + "/" + levelString.substring(6, 8);
            // Reads the five entries with the lowest time, which RankingLoadListener treats as the
            // whole board.
            owner.screen.database.child(rootPath).orderByChild("time").limitToFirst(5).addListenerForSingleValueEvent(new RankingLoadListener(this, rootPath));
        }
    }
}
