/*
 * Stores the shop's new-character total and price from a database read and marks
 * shopCharactersLoaded. When the coins, account version, shop and shop-characters flags are all
 * set and the screen is alive, it dismisses the dialog and launches the account screen. A read
 * error is reported through gameSounds with context value 13.
 */
package io.elrazo;

import android.app.Dialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class ShopCharactersListener implements ValueEventListener {
    final AccountLoader loader;
    final boolean[] cancelled;
    final Dialog dialog;

    ShopCharactersListener(AccountLoader loader, boolean[] cancelled, Dialog dialog) {
        this.loader = loader;
        this.cancelled = cancelled;
        this.dialog = dialog;
    }

    @Override public void onDataChange(DataSnapshot dataSnapshot) {
        if (!cancelled[0]) {
            loader.totalCharacters = dataSnapshot.child("total_new").getValue(Integer.class);
            loader.characterPrice = dataSnapshot.child("price").getValue(Long.class);
            loader.shopCharactersLoaded = true;

            if (loader.coinsLoaded && loader.accountVersionLoaded && loader.shopLoaded && loader.shopCharactersLoaded &&
                    !loader.screen.isFinishing()) {
                dialog.dismiss();
                loader.launchAccountScreen();
            }
        }
    }

    @Override public void onCancelled(DatabaseError databaseError) {
        if (!cancelled[0]) {
            // Checking and then setting failed keeps a second error from showing another message.
            if (!loader.failed) {
                if (!loader.screen.isFinishing()) {
                    dialog.dismiss();
                }

                loader.screen.gameSounds.showError(databaseError.getCode(), 13);
                loader.failed = true;
            }
        }
    }
}
