/*
 * Reads the user's stored profile properties and merges them with local progress before the first
 * profile write of sign-in. When no rating is stored, it copies the local character, totals,
 * rating, coins and each gameWinnings entry into the values map for upload. Otherwise it takes the
 * stored values into the screen's pending fields. Either way it then applies values with
 * updateChildren under users/uid/<uid>, and CoinsSyncListener continues the chain. Read failures
 * and missing coins are reported through showLoginError.
 */
package io.elrazo;

import android.app.Dialog;
import android.net.Uri;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;
import java.util.Set;

class RatingLoadListener implements ValueEventListener {
    final String credentialDisplay;
    final String credentialEmail;
    final Uri credentialPhoto;
    final String credentialProvider;
    final String credentialUid;
    final Dialog dialog;
    final String firebaseFirstName;
    final String firebaseLastName;
    /**
     * This update map comes from the caller; its keys are paths under users/uid/<uid>, so any
     * entries the caller put in are written in the same update as the ones added here.
     */
    final Map values;
    final MyAccountScreen screen;

    RatingLoadListener(MyAccountScreen screen, Map values, Dialog dialog, String credentialProvider, String credentialUid, String credentialEmail, Uri credentialPhoto, String credentialDisplay, String firebaseFirstName, String firebaseLastName) {
        this.screen = screen;
        this.values = values;
        this.dialog = dialog;
        this.credentialProvider = credentialProvider;
        this.credentialUid = credentialUid;
        this.credentialEmail = credentialEmail;
        this.credentialPhoto = credentialPhoto;
        this.credentialDisplay = credentialDisplay;
        this.firebaseFirstName = firebaseFirstName;
        this.firebaseLastName = firebaseLastName;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Integer newRating = dataSnapshot.child("rating").getValue(Integer.class);
        // A missing rating alone marks a new profile, whatever other children the snapshot holds.
        if (newRating == null) {
            // No stored profile yet: upload the local progress.
            this.screen.selectedCharacter = this.screen.userCharacter;
            this.screen.pendingCoins = this.screen.userTotalCharacters;
            this.screen.pendingRating = this.screen.userRating;
            this.screen.lastSyncTime = this.screen.userCoins;
            this.values.put("/properties/current_skin", Integer.valueOf(this.screen.selectedCharacter));
            this.values.put("/properties/total_characters", Integer.valueOf(this.screen.pendingCoins));
            this.values.put("/properties/rating", Integer.valueOf(this.screen.pendingRating));
            this.values.put("/properties/coins", Long.valueOf(this.screen.lastSyncTime));
            // Each winnings entry becomes its own key; for example, key a with value 3 yields
            // /skins/characters/a = 3, and keys are cast to String.
            for (Map.Entry character : (Set<Map.Entry>) this.screen.gameWinnings.entrySet()) {
                this.values.put("/skins/characters/" + ((String) character.getKey()), character.getValue());
            }
        } else {
            Long savedCoins = dataSnapshot.child("coins").getValue(Long.class);
            // A stored rating without coins stops the chain at step 8 with the reason coinsNull,
            // so no update is written.
            if (savedCoins == null) {
                if (!this.screen.isFinishing() && this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }
                this.screen.showLoginError(0, this.credentialProvider, 8, "coinsNull");
                return;
            }
            // In this branch values keeps only what the caller put in, and the screen adopts the
            // stored skin, totals, rating and coins as they are.
            this.screen.selectedCharacter = dataSnapshot.child("current_skin").getValue(Integer.class);
            this.screen.pendingCoins = dataSnapshot.child("total_characters").getValue(Integer.class);
            this.screen.pendingRating = newRating.intValue();
            this.screen.lastSyncTime = savedCoins.longValue();
        }
        this.screen.rootRef.child("users/uid/" + this.credentialUid).updateChildren(this.values, new CoinsSyncListener(this));
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        if (!this.screen.isFinishing() && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.screen.showLoginError(databaseError.getCode(), this.credentialProvider, 6, null);
    }
}
