/*
 * Runs after RatingLoadListener's profile update finishes and continues the sign-in chain with
 * that listener's screen, dialog and credential fields. On error it closes the dialog and reports
 * step 4 through showLoginError. On success it stores lastSyncTime as the local coins preference
 * and logs the account. It then writes 1 under users/name/<email>/<uid>, with
 * ProfileDisplayListener as the next step.
 */
package io.elrazo;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.database.DatabaseError;

class CoinsSyncListener implements com.google.firebase.database.DatabaseReference.CompletionListener {
    final RatingLoadListener loadListener;

    CoinsSyncListener(RatingLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onComplete(DatabaseError databaseError, com.google.firebase.database.DatabaseReference databaseReference) {
        if (databaseError != null) {
            if (!this.loadListener.screen.isFinishing() && this.loadListener.dialog.isShowing()) {
                this.loadListener.dialog.dismiss();
            }
            this.loadListener.screen.showLoginError(databaseError.getCode(), this.loadListener.credentialProvider, 4, null);
            return;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.loadListener.screen.context);
        // When no coins value is saved, 1000 is the default; the preference is written only when
        // the stored value differs from lastSyncTime.
        if (this.loadListener.screen.lastSyncTime != preferences.getLong("coins", 1000)) {
            SharedPreferences.Editor coinsEditor = preferences.edit();
            coinsEditor.putLong("coins", this.loadListener.screen.lastSyncTime);
            coinsEditor.apply();
        }
        this.loadListener.screen.analytics.logUserAccount(this.loadListener.credentialProvider, this.loadListener.screen.pendingRating);
        this.loadListener.screen.rootRef.child("users/name/" + this.loadListener.credentialEmail + "/" + this.loadListener.credentialUid).setValue(Integer.valueOf(1), new ProfileDisplayListener(this));
    }
}
