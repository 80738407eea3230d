/*
 * Reads the shop version node for AccountLoader, keeps timestamp_up and code for the account
 * screen's extras, and marks shopLoaded; if this is the last of the four reads to finish, it
 * dismisses the progress dialog and opens the account screen. A cancelled read shows one error
 * with context 12 unless cancel was pressed or another read already failed.
 */
package io.elrazo;

import android.app.Dialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class ShopVersionListener implements ValueEventListener {

    final AccountLoader owner;
    final boolean[] done;
    final Dialog dialog;

    ShopVersionListener(AccountLoader owner, boolean[] done, Dialog dialog) {
        this.owner = owner;
        this.done = done;
        this.dialog = dialog;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (done[0]) {
            return;
        }

        if (dataSnapshot.child("timestamp_up").getValue(Long.class) != null) {
            owner.shopTimestampUp = dataSnapshot.child("timestamp_up").getValue(Long.class);
        }
        // A missing code becomes 10; unlike the account code, it is not checked here, only
        // forwarded as shopVersionCode.
        if (dataSnapshot.child("code").getValue(Integer.class) != null) {
            owner.shopVersionCode = dataSnapshot.child("code").getValue(Integer.class);
        } else {
            owner.shopVersionCode = 10;
        }
        owner.shopLoaded = true;

        // Each of the four listeners runs this same check, so whichever finishes last opens the
        // screen.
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
                owner.screen.gameSounds.showError(databaseError.getCode(), 12);
                owner.failed = true;
            }
        }
    }
}
