package io.elrazo;

import android.content.SharedPreferences;

/**
 * Firebase listener that stores the hall of fame minimum total rating and,
 * if the player's rating is greater, looks up the lowest hall of fame entry.
 */
class HallOfFameMinListener implements com.google.firebase.database.ValueEventListener {
    final MainScreen screen;
    final SharedPreferences pref;
    final int playerRating;

    HallOfFameMinListener(MainScreen previousScreen, SharedPreferences pref, int playerRating) {
        this.screen = previousScreen;
        this.pref = pref;
        this.playerRating = playerRating;
    }

    /**
     * The value is re-read after the null check, which gives the same Long, and the minimum is
     * saved whatever the player's rating is.
     */
    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        // Get current hall of fame minimum total rating
        Long value = dataSnapshot.getValue(Long.class);
        // If value is not null
        if (value != null) {
            // Cache the value
            value = dataSnapshot.getValue(Long.class);
            // Save the new minimum total rating
            SharedPreferences.Editor edit = pref.edit();
            edit.putLong("hallOfFameMinTotalRating", value);
            edit.apply();
            // If value is lower than the players total rating
            if (playerRating > value) {
                // Get the lowest ranked player in hall of fame
                screen.databaseRef.
                        child("hall_of_fame/total_rating").
                        orderByChild("rating").
                        limitToFirst(1).
                        addListenerForSingleValueEvent(new HallOfFameRatingListener(this));
            }
        }
    }

    /**
     * On error nothing is saved or queried.
     */
    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
    }
}
