/*
 * Sets the play screen's movesMade back to 0 after a database write completes, ignoring any error
 * it reports.
 */
package io.elrazo;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

class ResetCountListener implements DatabaseReference.CompletionListener {

    final PlayScreen screen;

    ResetCountListener(PlayScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
        screen.movesMade = 0;
    }
}
