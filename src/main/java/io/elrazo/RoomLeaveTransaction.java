/*
 * Takes one player out of a room by atomically subtracting 1 from num_of_players, and deletes the
 * whole room once the committed count is 0. A missing count is left unchanged and deletes nothing.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

class RoomLeaveTransaction implements Transaction.Handler {
    final PublicRoomJoiner session;
    final String room;

    RoomLeaveTransaction(PublicRoomJoiner session, String room) {
        this.session = session;
        this.room = room;
    }

    @Override
    public Transaction.Result doTransaction(MutableData md) {
        Transaction.Result result;

        Integer currentValue = md.getValue(Integer.class);
        if (currentValue == null) {
            result = Transaction.success(md);
        } else {
            md.setValue(currentValue - 1);
            result = Transaction.success(md);
        }

        return result;
    }

    @Override
    public void onComplete(DatabaseError dE, boolean b, DataSnapshot dS) {
        // Example: a count of 1 becomes 0 and the room node is removed; a count of 2 becomes 1 and
        // the room stays.
        if (dE == null && dS.getValue(Integer.class) != null && dS.getValue(Integer.class) == 0) {
            session.database.child(room).setValue(null);
        }
    }
}
