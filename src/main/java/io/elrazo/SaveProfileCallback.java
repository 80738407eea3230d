/*
 * After a successful auth task, uploads local progress for the signed-in user in one multi-path
 * update under users/uid/<uid>. The update holds the character, total characters, rating, coins,
 * each gameWinnings entry and, when set, the rb values. It then stores userCoins as the local
 * coins preference if it differs, and logs the account as anonymous.
 */
package io.elrazo;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class SaveProfileCallback implements OnCompleteListener {
    final MyAccountScreen screen;

    SaveProfileCallback(MyAccountScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onComplete(@android.support.annotation.NonNull Task task) {
        // Nothing happens if the task failed or no user is signed in afterwards.
        if (task.isSuccessful() && this.screen.auth.getCurrentUser() != null) {
            Map values = new HashMap();
            values.put("properties/current_skin", Integer.valueOf(this.screen.userCharacter));
            values.put("properties/total_characters", Integer.valueOf(this.screen.userTotalCharacters));
            values.put("properties/rating", Integer.valueOf(this.screen.userRating));
            values.put("properties/coins", Long.valueOf(this.screen.userCoins));
            for (Map.Entry character : (Set<Map.Entry>) this.screen.gameWinnings.entrySet()) {
                values.put("skins/characters/" + ((String) character.getKey()), character.getValue());
            }
            // The rb values go up only when all three are positive; the same update sets rb_check
            // to null, which in an updateChildren call deletes that child.
            if (this.screen.rbHours > 0 && this.screen.rbMinutes > 0 && this.screen.rbTimestamp > 0) {
                values.put("properties/rb/m", Integer.valueOf(this.screen.rbMinutes));
                values.put("properties/rb/h", Integer.valueOf(this.screen.rbHours));
                values.put("properties/rb/ts", Long.valueOf(this.screen.rbTimestamp));
                values.put("rb_check", null);
            }
            // The update has no completion listener, so the preference write and analytics below
            // run without waiting for it.
            this.screen.rootRef.child("users/uid/" + this.screen.auth.getCurrentUser().getUid()).updateChildren(values);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.screen.context);
            if (this.screen.userCoins != preferences.getLong("coins", 1000)) {
                SharedPreferences.Editor coinsEditor = preferences.edit();
                coinsEditor.putLong("coins", this.screen.userCoins);
                coinsEditor.apply();
            }
            this.screen.analytics.logUserAccount("anonymous", this.screen.userRating);
        }
    }
}
