/*
 * Transaction handler that takes one off a player counter. It leaves a missing counter untouched
 * and does not act on the result.
 */
package io.elrazo.listeners;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

class LeaveRoomTransaction implements Transaction.Handler {

    final RoomInviteListener owner;

    LeaveRoomTransaction(RoomInviteListener owner) {
        this.owner = owner;
    }

    @Override
    public Transaction.Result doTransaction(MutableData currentData) {

        // Decrements the player counter when it exists
        Integer n = currentData.getValue(Integer.class);
        // No counter is created for a missing node. Example: a stored 3 commits as 2.
        if (n == null) {
            return Transaction.success(currentData);
        }
        currentData.setValue(n - 1);
        return Transaction.success(currentData);
    }

    /**
     * Completion, commit status and errors are all ignored, so a failed decrement leaves the count
     * as it was without notice.
     */
    @Override
    public void onComplete(DatabaseError databaseError, boolean committed,
                           DataSnapshot dataSnapshot) {
    }
}
