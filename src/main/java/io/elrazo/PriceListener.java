package io.elrazo;

/**
 * Firebase listener that caches the latest character count and price.
 */
class PriceListener implements com.google.firebase.database.t {
    final MainScreen screen;

    PriceListener(MainScreen previousScreen) {
        this.screen = previousScreen;
    }

    /**
     * Both children are read on every update, and the latest snapshot replaces the cached values
     * each time.
     */
    @Override
    public void a(com.google.firebase.database.b dataSnapshot) {
        // Set the total number of characters
        screen.totalCharacters = dataSnapshot.a("total_new").a(Integer.class);
        // Set the current character price
        screen.characterPrice = dataSnapshot.a("price").a(Long.class);
    }

    /**
     * Errors are ignored, so the previously cached count and price are kept.
     */
    @Override
    public void a(com.google.firebase.database.c databaseError) {
    }
}
