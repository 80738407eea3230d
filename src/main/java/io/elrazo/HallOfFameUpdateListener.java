package io.elrazo;

import java.util.HashMap;
import java.util.Map;

/**
 * Listener for hall_of_fame/total_rating/^id^/rating that writes the player's
 * name and total rating unless the stored rating already matches.
 */
class HallOfFameUpdateListener implements com.google.firebase.database.ValueEventListener {
    final HallOfFameRatingListener parent;
    final com.google.firebase.database.DataSnapshot snapshot;
    final int rating;

    HallOfFameUpdateListener(HallOfFameRatingListener previousParent,
                             com.google.firebase.database.DataSnapshot snapshot, int rating) {
        this.parent = previousParent;
        this.snapshot = snapshot;
        this.rating = rating;
    }

    /**
     * A stored value equal to the player's rating stops here. Any other stored value marks
     * expired, and an absent one leaves it false, before the write.
     */
    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        boolean expired = false;
        // Get the stored hall of fame rating
        if (dataSnapshot.getValue(Integer.class) != null) {
            if (dataSnapshot.getValue(Integer.class) == this.parent.parent.playerRating) {
                // Stop as the stored rating is already up to date
                return;
            }
            // Mark that an entry already exists
            expired = true;
        }
        // Get the saved chat name
        String chatName = parent.parent.screen.chatName;
        // If chat name is not null
        if (chatName != null) {
            // Create a hash map object
            Map<String, Object> object = new HashMap<>();
            // Add chat name to map
            object.put("name", chatName);
            // Add total rating
            object.put("rating", parent.parent.playerRating);
            // Write the entry for the player's id
            parent.parent.screen.databaseRef.
                    child("hall_of_fame/total_rating/" + parent.parent.screen.userId).
                    updateChildren(object, new TotalRatingListener(this, expired));
        }
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

    }
}
