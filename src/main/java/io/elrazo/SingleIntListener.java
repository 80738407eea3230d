/*
 * Stores the integer value at the listened location in screen.numOfLevels on each data change.
 * Cancellation is ignored, so the field keeps its last value.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class SingleIntListener implements ValueEventListener {
    final VersusScreen screen;

    SingleIntListener(VersusScreen screen) {
      this.screen = screen;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
      screen.numOfLevels = dataSnapshot.getValue(Integer.class);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {}
}
