/*
 * Runs after the user's mock flag write finishes. On success it reads the current level's position
 * entry once through PositionCheckListener. On failure it clears isMock, hides the loading view
 * and shows the controls again, but only while the screen is active.
 */
package io.elrazo;

import android.view.View;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

class MockPositionCompletionListener implements DatabaseReference.CompletionListener {

    final PositionListener2 owner;

    MockPositionCompletionListener(PositionListener2 positionListener2) {
        owner = positionListener2;
    }

    @Override
    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
        if (databaseError == null) {
            //check current level position
            owner.screen.rootDatabase.child("positions/" + owner.screen.gameMode + "/" + owner.screen.level)
                    .addListenerForSingleValueEvent(new PositionCheckListener(this));
        } else {
            owner.screen.isMock = false;
            owner.screen.loadingView.setVisibility(View.GONE);

            if(owner.screen.active) {
                owner.layout.setVisibility(View.VISIBLE);
            }
        }
    }
}
