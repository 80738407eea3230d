package io.elrazo;

/**
 * Firebase listener that caches the latest character count and price.
 */
class PriceListener implements com.google.firebase.database.ValueEventListener {
    final MainScreen screen;

    PriceListener(MainScreen screen) {
        this.screen = screen;
    }

    /**
     * Both children are read on every update, and the latest snapshot replaces the cached values
     * each time.
     */
    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        // Set the total number of characters
        screen.totalCharacters = dataSnapshot.child("total_new").getValue(Integer.class);
        // Set the current character price
        screen.characterPrice = dataSnapshot.child("price").getValue(Long.class);
    }

    /**
     * Errors are ignored, so the previously cached count and price are kept.
     */
    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
    }
}
