/*
 * Reads the accounts version node for AccountLoader, stores timestamp_up and code, and marks
 * accountVersionLoaded; if the other three reads have already finished, it dismisses the progress
 * dialog and opens the account screen. A cancelled read shows one error with context 11 unless
 * cancel was pressed or another read already failed.
 */
package io.elrazo;

import android.app.Dialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class AccountVersionListener implements ValueEventListener {

    final AccountLoader owner;
    final boolean[] done;
    final Dialog dialog;

    AccountVersionListener(AccountLoader owner, boolean[] done, Dialog dialog) {
        this.owner = owner;
        this.done = done;
        this.dialog = dialog;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Cancel was pressed and the screen is finishing, so the result is dropped.
        if (done[0]) {
            return;
        }

        if (dataSnapshot.child("timestamp_up").getValue(Long.class) != null) {
            owner.timestampUp = dataSnapshot.child("timestamp_up").getValue(Long.class);
        }
        // A missing code becomes 10, which reportError treats as update required; a missing
        // timestamp_up keeps the earlier value, 0 from the constructor.
        if (dataSnapshot.child("code").getValue(Integer.class) != null) {
            owner.code = dataSnapshot.child("code").getValue(Integer.class);
        } else {
            owner.code = 10;
        }
        owner.accountVersionLoaded = true;

        if (owner.coinsLoaded && owner.accountVersionLoaded && owner.shopLoaded && owner.shopCharactersLoaded) {
            if (!owner.screen.isFinishing()) {
                dialog.dismiss();
                owner.launchAccountScreen();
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
                owner.screen.gameSounds.showError(databaseError.getCode(), 11);
                owner.failed = true;
            }
        }
    }
}
