package io.elrazo;

/**
 * Listener for the lowest hall of fame entry; if the player's rating is
 * greater, reads the player's own hall of fame rating.
 */
class HallOfFameRatingListener implements com.google.firebase.database.ValueEventListener {
    final HallOfFameMinListener parent;

    HallOfFameRatingListener(HallOfFameMinListener previousParent) {
        this.parent = previousParent;
    }

    /**
     * An empty result, with no children, skips the update. The first child is the lowest because
     * the query orders by rating with a limit of 1.
     */
    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        // If data is available
        if (dataSnapshot.getChildrenCount() != 0) {
            // Get the first child
            com.google.firebase.database.DataSnapshot snapshot = dataSnapshot.getChildren().iterator().next();
            // Get the minimum rating
            int minRating = snapshot.child("rating").getValue(Integer.class);
            // If minimum rating available is lower than the players total rating
            if (this.parent.playerRating > minRating) {
                // Get the player's rating stored in the hall of fame
                parent.screen.databaseRef.
                        child("hall_of_fame/total_rating/" + parent.screen.userId + "/rating").
                        addListenerForSingleValueEvent(new HallOfFameUpdateListener(this, snapshot, minRating));
            }
        }
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

    }
}
