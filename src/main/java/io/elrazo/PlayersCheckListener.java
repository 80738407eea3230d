/*
 * Confirms that a room whose count was just raised really lists a player, by reading at most one
 * child of its players node. An empty list undoes the increment and moves the search on; otherwise
 * the room's level is read next. dS holds the count after the increment and is logged later if the
 * join succeeds.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

class PlayersCheckListener implements ValueEventListener {
    final RoomJoinTransaction parent;
    final DataSnapshot dS;

    PlayersCheckListener(RoomJoinTransaction parent, DataSnapshot dS) {
        this.parent = parent;
        this.dS = dS;
    }

    @Override
    public void onDataChange(DataSnapshot shot) {
        if (parent.session.isCancelled) {
            parent.session.checkPlayerCount(parent.room);
        }
        else if (shot.getChildrenCount() == 0) {
            parent.session.checkPlayerCount(parent.room);
            parent.session.attemptCount += 1;
            if ((parent.session.attemptCount) == parent.session.maxInactiveGames) {
                parent.session.savedIndex = parent.session.roomIndex;
                parent.session.roomIndex = parent.session.roomCount;
            }
            parent.session.searchRooms();
        }
        else {
            DatabaseReference level_number = parent.session.database.child(parent.room + "/level_and_winner/level");
            level_number.addListenerForSingleValueEvent(new LevelCheckListener(this));
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
        if (!parent.session.mainScreen.isFinishing()) {
            parent.session.progressDialog.dismiss();
        }

        parent.session.checkPlayerCount(parent.room);
        int errorCode = error.getCode();
        parent.session.mainScreen.soundPlayer.showError(errorCode, 5);
    }
}
