/*
 * Watches a boolean status node during the daily challenge: true is stored as ready and marks a
 * signed-in user online, while false shows the lost dialog and logs a disconnect.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class DailyChallengeOnlineListener implements ValueEventListener {
    final DailyChallengeScreen screen;

    DailyChallengeOnlineListener(DailyChallengeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        screen.ready = dataSnapshot.getValue(Boolean.class);
        if (screen.ready) {
            if (screen.auth.getCurrentUser() == null || screen.auth.getCurrentUser().isAnonymous()) {
                // Signed-out or anonymous users get no online flag written under users/uid.
                return;
            }
            screen.database.child("users/uid/" + screen.userId + "/online").setValue(true);
        } else {
            screen.showLostDialog();
            screen.analytics.logDisconnected("daily_challenge", screen.gamesInARow, -1);
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
