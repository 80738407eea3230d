/*
 * Holds the shared state of one public-room search and the steps that drive it. showModeDialog
 * lets the player pick a mode, loadLevelProperties fetches that mode's limits, and searchRooms
 * walks the fetched rooms newest first, starting a join transaction for each room that is neither
 * full nor empty. The callback classes hold this object and call searchRooms again after a failed
 * attempt, so the walk advances one room per callback. When the list runs out or the attempt cap
 * is hit, it creates a new room instead.
 */
package io.elrazo;

import android.app.Dialog;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;
import io.elrazo.adapters.MenuAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

// Searches the public rooms of a game mode for one to join, or creates a new one.
class PublicRoomJoiner {
    final MainScreen mainScreen;

    /**
     * Set by the cancel button or by the shop-data timeout; the asynchronous steps check it before
     * going on and roll back their own writes.
     */
    boolean isCancelled;
    Dialog progressDialog;
    TextView statusText;
    String myUserName;
    String myChatName;
    int userCharacter, userRating;

    int maxAllowedPlayers, numOfLevels;
    String gameMode;
    int mode;
    int maxInactiveGames;
    int randomQueryLimit;

    DatabaseReference database;

    /**
     * Room snapshots from the last query, newest first; roomCount is their number and roomIndex
     * the position being tried, -1 before the first.
     */
    ArrayList rooms;
    int roomIndex, savedIndex;
    /**
     * Counts failed join attempts in this search; reaching maxInactiveGames ends the walk and
     * forces room creation.
     */
    int attemptCount;
    int roomCount;
    /**
     * Stays -1 until the level properties arrive; CancelSearchListener logs a cancel only after
     * that.
     */
    long startTime;

    /**
     * Both stay null unless the shop-data poll was started.
     */
    Handler handler;
    Runnable timeoutTask;

    PublicRoomJoiner(MainScreen activity) {
        mainScreen = activity;
        rooms = new ArrayList();
        roomIndex = -1;
        savedIndex = -1;
        attemptCount = 0;
        startTime = -1;
        handler = null;
        timeoutTask = null;
    }

    // Shows the mode-selection dialog (levels mode)
    void showModeDialog() {
        final Dialog dialog = new Dialog(mainScreen.context, 2131820740);
        dialog.setContentView(2131492932);
        final ListView listDialog = (ListView) dialog.findViewById(R.id.dialog_list);
        String[] levels_mode = mainScreen.getResources().getStringArray(2130903045);

        MenuAdapter menuAdapter = new MenuAdapter(mainScreen.context, levels_mode);
        listDialog.setAdapter(menuAdapter);
        dialog.setCancelable(true);

        listDialog.setOnItemClickListener(new ModeSelectListener(this, dialog, levels_mode));

        if (!mainScreen.isFinishing()) {
            dialog.show();
        }
    }

    // Loads the level properties of the game mode unless the main screen handles the result itself
    void loadLevelProperties(int menuDialogs, boolean replaceOrNot) {
        // When handleResult returns true no properties are loaded; if the progress dialog is
        // already showing (replaceOrNot true), it is closed.
        if (mainScreen.handleResult(menuDialogs, 6, mainScreen.getString(2131755253))) {
            if (replaceOrNot && !mainScreen.isFinishing()) {
                progressDialog.dismiss();
            }
        }
        else {
            if (!mainScreen.isFinishing()) {
                statusText.setText(mainScreen.getString(2131755307));
                if (!replaceOrNot) {
                    progressDialog.show();
                }
            }
            DatabaseReference levelsRef = database.child("levels_properties/" + gameMode);
            levelsRef.addListenerForSingleValueEvent(new LevelsLoadListener(this));
        }
    }

    // Decrements the player count of a room and removes the room once it is empty
    void checkPlayerCount(String room) {
        // room is a full path such as public_rooms/<mode>/<key>; RoomLeaveTransaction deletes the
        // room when the count reaches 0.
        DatabaseReference playerCountRef = database.child(room + "/num_of_players");
        playerCountRef.runTransaction(new RoomLeaveTransaction(this, room));
    }

    // Searches rooms by traversing them one-by-one using transactional logic
    void searchRooms() {
        // This check stops the walk when any callback calls back in after a cancel.
        if (isCancelled) return;

        // Example: with 3 rooms and roomIndex 2, the increment gives 3, which is not below
        // roomCount, so a room is created.
        roomIndex += 1;
        if (roomIndex < roomCount) {
            DataSnapshot room = (DataSnapshot) rooms.get(roomIndex);
            String roomKey = room.getKey();

            // Each room must have num_of_players, as the value is unboxed.
            int numOfPlayers = room.child("num_of_players").getValue(Integer.class);

            // A full room cannot take another player, and rooms at 0 are deleted by
            // RoomLeaveTransaction. Each skipped room adds one recursive call, up to
            // randomQueryLimit deep.
            if (numOfPlayers == maxAllowedPlayers || numOfPlayers == 0) {
                // Room is full or empty, skip to next
                searchRooms();
            }
            else {
                String oneRoom = "public_rooms/" + gameMode + "/" + roomKey;
                DatabaseReference ref = database.child(oneRoom + "/num_of_players");
                ref.runTransaction(new RoomJoinTransaction(this, oneRoom, roomKey));
            }
            return;
        }

        // We reached here, which means we couldn't find any available room to connect to, so let's create a game
        mainScreen.analytics.logVersusRandomFindGame("created_game", startTime, 1, gameMode, attemptCount, roomIndex, savedIndex, roomCount, maxAllowedPlayers, maxInactiveGames, randomQueryLimit);
        statusText.setText(mainScreen.getString(2131755109));
        Random random = new Random();
        // Picks a level from 1 to numOfLevels inclusive, for example 1 to 10 for 10 levels;
        // numOfLevels must be positive, or nextInt throws.
        final int thisLevel = random.nextInt(numOfLevels) + 1;

        final String myUserName2, myChatName2;
        if (myUserName.equals("")) {
            myUserName2 = "guest_anonymous";
            myChatName2 = "guest_anonymous";
        }
        else {
            myUserName2 = myUserName;
            myChatName2 = myChatName;
        }

        // Creates a new room under a generated key
        DatabaseReference ref = database.child("public_rooms/" + gameMode);
        // push() generates a new chronologically ordered key locally, without a round trip.
        DatabaseReference newRoomRef = ref.push();

        // Slash keys write nested paths in one updateChildren call, so the room appears with its
        // count, level and this player's entry together. The server fills in both timestamps, and
        // timestamp is the field the room query sorts on.
        Map map = new HashMap();
        map.put("mode", mode);
        map.put("level_and_winner/level", thisLevel);
        map.put("num_of_players", 1);
        map.put("timestamp", ServerValue.TIMESTAMP);
        map.put("timestamp_created", ServerValue.TIMESTAMP);
        map.put("players/" + mainScreen.userId + "/name", myChatName2);
        map.put("players/" + mainScreen.userId + "/skin", userCharacter);
        map.put("players/" + mainScreen.userId + "/rating", userRating);

        newRoomRef.updateChildren(map, new RoomCreateCompleteListener(this, thisLevel, myUserName2, myChatName2));
    }
}
