/*
 * Tries to claim a place in one public room by atomically adding 1 to its num_of_players, then
 * checks the result. An error, a missing count, or a result of 1 or less counts as a failed
 * attempt and moves the search on, with the increment taken back where one was made. Otherwise,
 * unless the search was cancelled, it checks the room's players list. room is the full
 * public_rooms path and roomPush the bare key.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;

class RoomJoinTransaction implements Transaction.Handler {
    final PublicRoomJoiner session;
    final String room;
    final String roomPush;

    RoomJoinTransaction(PublicRoomJoiner session, String room, String roomPush) {
        this.session = session;
        this.room = room;
        this.roomPush = roomPush;
    }

    @Override
    public Transaction.Result doTransaction(MutableData md) {
        Transaction.Result result;

        Integer currentValue = md.getValue(Integer.class);
        if (currentValue == null) {
            result = Transaction.success(md);
        } else {
            md.setValue(currentValue + 1);
            result = Transaction.success(md);
        }

        return result;
    }

    @Override
    public void onComplete(DatabaseError dE, boolean b, DataSnapshot dS) {
        if (dE != null || dS.getValue(Integer.class) == null) {
            session.attemptCount += 1;
            if ((session.attemptCount) == session.maxInactiveGames) {
                session.savedIndex = session.roomIndex;
                session.roomIndex = session.roomCount;
            }
            session.searchRooms();
        }
        else {
            // dS holds the count after the increment. For example, 0 before gives 1, meaning the
            // room was empty, so the increment is taken back, bringing the count to 0 and deleting
            // the room.
            if (dS.getValue(Integer.class) <= 1) {
                session.checkPlayerCount(room);
                session.attemptCount += 1;
                if ((session.attemptCount) == session.maxInactiveGames) {
                    session.savedIndex = session.roomIndex;
                    session.roomIndex = session.roomCount;
                }
                session.searchRooms();
            }
            else {
                if (session.isCancelled) {
                    session.checkPlayerCount(room);
                }
                else {
                    // Checks that the room really has a player inside
                    Query playerCheck = session.database.child(room + "/players").limitToFirst(1);
                    playerCheck.addListenerForSingleValueEvent(new PlayersCheckListener(this, dS));
                }
            }
        }
    }
}
