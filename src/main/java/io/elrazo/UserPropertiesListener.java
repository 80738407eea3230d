/*
 * Reads the user's properties for AccountLoader: coins and total_characters are stored,
 * coinsLoaded is set, and the account screen opens if the other reads are already in. Missing
 * coins or total_characters count as a data error with context 9 instead. A cancelled read shows
 * one error with context 10 unless cancel was pressed or another read already failed.
 */
package io.elrazo;

import android.app.Dialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class UserPropertiesListener implements ValueEventListener {

    final AccountLoader owner;
    final boolean[] done;
    final Dialog dialog;

    UserPropertiesListener(AccountLoader owner, boolean[] done, Dialog dialog) {
        this.owner = owner;
        this.done = done;
        this.dialog = dialog;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (done[0]) {
            return;
        }

        // Both values are required; if either is absent, the dialog closes, an error with code 0
        // and context 9 is shown, and coinsLoaded stays false, so the account screen cannot open
        // from this load.
        if ((dataSnapshot.child("coins").getValue(Long.class) == null) ||
                (dataSnapshot.child("total_characters").getValue(Integer.class) == null)) {

            if (!owner.screen.isFinishing()) {
                dialog.dismiss();
            }
            owner.screen.gameSounds.showError(0, 9);
        } else {
            owner.coins = dataSnapshot.child("coins").getValue(Long.class);
            owner.userTotalCharacters = dataSnapshot.child("total_characters").getValue(Integer.class);
            owner.coinsLoaded = true;

            if (owner.coinsLoaded && owner.accountVersionLoaded && owner.shopLoaded && owner.shopCharactersLoaded) {
                if (!owner.screen.isFinishing()) {
                    dialog.dismiss();
                    owner.launchAccountScreen();
                }
            }
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        if (!done[0]) {
            if (!owner.failed) {
                if (!owner.screen.isFinishing()) {
                    dialog.dismiss();
                }
                owner.screen.gameSounds.showError(databaseError.getCode(), 10);
                owner.failed = true;
            }
        }
    }
}
