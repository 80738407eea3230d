package io.elrazo;

import android.app.Dialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Records the shop price and total character count, then opens the account screen only once all
 * four loaded flags are set, so whichever load finishes last does the launch.
 */
class ChallengeDataListener implements ValueEventListener {
    final AccountLoader challenge;
    final boolean[] cancelled;
    final Dialog dialog;

    ChallengeDataListener(AccountLoader challenge, boolean[] cancelled, Dialog dialog) {
        this.challenge = challenge;
        this.cancelled = cancelled;
        this.dialog = dialog;
    }

    @Override public void onDataChange(DataSnapshot dataSnapshot) {
        // A set cancelled flag means the user left the loading dialog, so late results are
        // ignored.
        if (!cancelled[0]) {
            // Unboxing throws if "total_new" or "price" is absent.
            challenge.totalCharacters = dataSnapshot.child("total_new").getValue(Integer.class);
            challenge.characterPrice = dataSnapshot.child("price").getValue(Long.class);
            challenge.shopCharactersLoaded = true;

            if (challenge.coinsLoaded && challenge.charactersLoaded && challenge.shopLoaded && challenge.shopCharactersLoaded &&
                    !challenge.screen.isFinishing()) {
                dialog.dismiss();
                challenge.launchAccountScreen();
            }
        }
    }

    @Override public void onCancelled(DatabaseError databaseError) {
        if (!cancelled[0]) {
            // The failed flag makes sure that only the first failing load shows an error, even
            // though several loads share it.
            if (!challenge.failed) {
                if (!challenge.screen.isFinishing()) {
                    dialog.dismiss();
                }

                challenge.screen.gameSounds.showError(databaseError.getCode(), 13);
                challenge.failed = true;
            }
        }
    }
}
