/*
 * Copies the rating and coins children of each snapshot it receives into the ratingReward and
 * coinReward fields of the DailyChallengeScreen it was built with, so every change of the watched
 * node replaces both rewards on that screen.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

// Reads the rating and coins the daily challenge pays
class DailyWinningsListener implements ValueEventListener {
    final DailyChallengeScreen screen;

    DailyWinningsListener(DailyChallengeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        screen.ratingReward = dataSnapshot.child("rating").getValue(Integer.class);
        screen.coinReward = dataSnapshot.child("coins").getValue(Integer.class);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {}
}
