/*
 * Completion callback for a write made by the daily challenge screen. Only after the write
 * succeeds does the screen start listening to positionRef; a failure detaches listeners and
 * reports the error code unless the level has stopped.
 */
package io.elrazo;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

class DailyChallengeWriteListener implements DatabaseReference.CompletionListener {
    final DailyChallengeScreen screen;

    DailyChallengeWriteListener(DailyChallengeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onComplete(DatabaseError error, DatabaseReference ref) {
        if(error!=null){
            screen.detachListeners();
            if(!screen.levelStopped){
                screen.toastHelper.showError(error.getCode(), 1);
            }
        } else {
            screen.positionRef.addValueEventListener(screen.positionListener);
        }
    }
}
