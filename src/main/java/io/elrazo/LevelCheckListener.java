/*
 * Reads a candidate room's level after its player count was raised and a player was found in it. A
 * cancelled search undoes the increment, and a room with no level counts as a failed attempt and
 * moves the search on. A room with a level gets this player's name, skin and rating written under
 * players/<userId>, and RoomJoinCompleteListener takes over from there.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

class LevelCheckListener implements ValueEventListener {
    final PlayersCheckListener parent;

    LevelCheckListener(PlayersCheckListener parent) {
        this.parent = parent;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (parent.parent.session.isCancelled) {
            parent.parent.session.checkPlayerCount(parent.parent.room);
        }
        else if (dataSnapshot.getValue(Integer.class) == null) {
            // When attemptCount reaches exactly maxInactiveGames, roomIndex jumps to roomCount, so
            // the next searchRooms call runs past the list and creates a room; savedIndex keeps
            // where the scan stopped for the analytics log. Example: with maxInactiveGames 3, the
            // third failed attempt forces creation.
            parent.parent.session.attemptCount += 1;
            if ((parent.parent.session.attemptCount) == parent.parent.session.maxInactiveGames) {
                parent.parent.session.savedIndex = parent.parent.session.roomIndex;
                parent.parent.session.roomIndex = parent.parent.session.roomCount;
            }
            parent.parent.session.searchRooms();
        }
        else {
            int level = dataSnapshot.getValue(Integer.class);
            Map room_map = new HashMap();

            final String myUserName2, myChatName2;
            // An empty user name sends guest_anonymous as both the user name and the chat name.
            if (parent.parent.session.myUserName.equals("")) {
                myUserName2 = "guest_anonymous";
                myChatName2 = "guest_anonymous";
            }
            else {
                myUserName2 = parent.parent.session.myUserName;
                myChatName2 = parent.parent.session.myChatName;
            }

            room_map.put("name", myChatName2);
            room_map.put("skin", parent.parent.session.userCharacter);
            room_map.put("rating", parent.parent.session.userRating);

            DatabaseReference userRef = parent.parent.session.database
                    .child(parent.parent.room + "/players/" + parent.parent.session.mainScreen.userId);
            // updateChildren merges only these three fields and leaves any other data under the
            // entry intact.
            userRef.updateChildren(room_map, new RoomJoinCompleteListener(this, level, myUserName2, myChatName2));
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
        parent.parent.session.checkPlayerCount(parent.parent.room);
        if (!parent.parent.session.isCancelled) {
            if (!parent.parent.session.mainScreen.isFinishing()) {
                parent.parent.session.progressDialog.dismiss();
            }
            int errorCode = error.getCode();
            parent.parent.session.mainScreen.soundPlayer.showError(errorCode, 4);
        }
    }
}
