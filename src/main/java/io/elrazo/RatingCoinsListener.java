/*
 * Copies the rating and coins children into the play screen's gameRating and gameCoins, which
 * ReconnectSuccessListener forwards as intent extras. A cancelled read leaves both fields
 * unchanged.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class RatingCoinsListener implements ValueEventListener {

    final PlayScreen screen;

    RatingCoinsListener(PlayScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        screen.gameRating = snapshot.child("rating").getValue(Integer.class);
        screen.gameCoins = snapshot.child("coins").getValue(Integer.class);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
}
