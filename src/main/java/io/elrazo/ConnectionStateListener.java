/*
 * On every change, copies a Boolean database value into the screen's googleSignInEnabled flag.
 * FacebookLoginCallback later reads that flag. A cancelled listener is ignored, so the last value
 * received stays in place.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class ConnectionStateListener implements ValueEventListener {
    final MyAccountScreen screen;

    ConnectionStateListener(MyAccountScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        this.screen.googleSignInEnabled = dataSnapshot.getValue(Boolean.class);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
