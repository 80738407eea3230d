/*
 * Once a database write completes, with or without an error, clears the play screen's movesMade
 * counter to 0.
 */
package io.elrazo;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

class ResetCountSaveListener implements DatabaseReference.CompletionListener {

    final PlayScreen screen;

    ResetCountSaveListener(PlayScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
        screen.movesMade = 0;
    }
}
