/*
 * Resets the play screen's movesMade to 0 when a database write finishes, whether or not the write
 * reported an error.
 */
package io.elrazo;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

class ResetCountCompleteListener implements DatabaseReference.CompletionListener {

    final PlayScreen screen;

    ResetCountCompleteListener(PlayScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
        screen.movesMade = 0;
    }
}
