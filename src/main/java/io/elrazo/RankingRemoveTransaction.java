/*
 * Deletes a leaderboard entry only while its time still equals the time read earlier, so an entry
 * that has changed since then is kept. A node with no time is left unchanged, and completion is
 * ignored.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

class RankingRemoveTransaction implements Transaction.Handler {
    final RankingWriteListener owner;

    RankingRemoveTransaction(RankingWriteListener owner) {
        this.owner = owner;
    }

    @Override
    public Transaction.Result doTransaction(MutableData mutableData) {
        Integer time = mutableData.child("time").getValue(Integer.class);
        if (time == null) {
            return Transaction.success(mutableData);
        }
        // The Integer is unboxed against the int field, so this compares values.
        if (owner.time == time) {
            mutableData.setValue(null);
        }
        return Transaction.success(mutableData);
    }

    @Override
    public void onComplete(DatabaseError databaseError, boolean success, DataSnapshot dataSnapshot) {
    }
}
