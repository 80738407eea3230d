package io.elrazo;

class OnlineStatusListener implements com.google.firebase.database.t {
    final PlayScreen screen;

    OnlineStatusListener(PlayScreen screen) {
        this.screen = screen;
    }

    @Override
    public void a(com.google.firebase.database.b dataSnapshot) {
        // Unboxing throws NullPointerException if the value is missing.
        screen.gameStarted = (Boolean) dataSnapshot.a(Boolean.class);
        if (screen.gameStarted) {
            // Marks online only for a signed-in user that is not flagged by j().
            if (screen.auth.getCurrentUser() != null && !screen.auth.getCurrentUser().isAnonymous()) {
                screen.userRef.a("users/uid/" + screen.userId + "/online").a(true);
            }
        } else {
            // A false value ends the game as invalid and shows the timeout dialog.
            screen.gameEnded = true;
            // Invalid game
            screen.showTimeoutDialog();
            screen.analytics.logInvalidGame("co-op", screen.gamesInARow, -1);
        }
    }

    @Override
    public void a(com.google.firebase.database.c databaseError) {

    }
}
