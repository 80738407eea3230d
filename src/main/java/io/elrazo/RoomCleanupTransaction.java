/*
 * Lowers the room's player count by one in a transaction, then deletes the room if the committed
 * count is zero and removes this player's position and player entries either way.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import java.util.HashMap;
import java.util.Map;

class RoomCleanupTransaction implements Transaction.Handler {
    final VersusScreen screen;

    RoomCleanupTransaction(VersusScreen screen) {
        this.screen = screen;
    }

    @Override
    public Transaction.Result doTransaction(MutableData mutableData) {
        Integer count = mutableData.getValue(Integer.class);
        // A missing count commits unchanged, so later the room is only stripped of this player's
        // entries.
        if (count == null) return Transaction.success(mutableData);
        count -= 1;
        mutableData.setValue(count);
        return Transaction.success(mutableData);
    }

    @Override
    public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
        // Example: a count of 2 becomes 1 and the room stays; a count of 1 becomes 0 and the whole
        // room path is deleted.
        if (databaseError == null && dataSnapshot.getValue(Integer.class) != null && dataSnapshot.getValue(Integer.class) == 0) {
            screen.roomRef.child(screen.roomPath).setValue(null);
        }
        Map<String, Object> updates = new HashMap<>();
        updates.put("positions/" + screen.myUid, null);
        updates.put("players/" + screen.myUid, null);

        screen.roomRef.child(screen.roomPath).updateChildren(updates);
    }
}
