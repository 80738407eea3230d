package io.elrazo;

class OnlineStatusListener implements com.google.firebase.database.ValueEventListener {
    final PlayScreen screen;

    OnlineStatusListener(PlayScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        // A missing value is ignored, as unboxing it would throw.
        if (dataSnapshot.getValue() == null) return;
        screen.gameStarted = dataSnapshot.getValue(Boolean.class);
        if (screen.gameStarted) {
            // Marks online only for a signed-in user that is not anonymous.
            if (screen.auth.getCurrentUser() != null && !screen.auth.getCurrentUser().isAnonymous()) {
                screen.userRef.child("users/uid/" + screen.userId + "/online").setValue(true);
            }
        } else {
            // A false value ends the game as invalid and shows the timeout dialog.
            screen.gameEnded = true;
            // Invalid game
            screen.showTimeoutDialog();
            screen.analytics.logDisconnected("co-op", screen.gamesInARow, -1);
        }
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

    }
}
