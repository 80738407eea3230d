/*
 * Caches the latest Realtime Database snapshot on the account screen so it can be read later, and
 * ignores cancellation errors.
 */
package io.elrazo;

class AccountListener implements com.google.firebase.database.ValueEventListener {
    final MyAccountScreen screen;

    AccountListener(MyAccountScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        // Overwrites any earlier snapshot, so only the most recent delivery is kept.
        screen.winningsSnapshot = dataSnapshot;
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

    }
}
