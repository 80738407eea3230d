/*
 * Runs a database transaction that joins an existing game by adding one to its player counter,
 * then routes the result. On error it shows either the invite-received dialog or the invite
 * dialog, depending on the snapshot. On success, a counter of one or less means the joiner is
 * alone, so the increment is undone and the invite dialog is shown; otherwise the player is added
 * to the room. Each UI step checks the outer cancelled flag, and a check-only lookup also logs
 * whether the game exists.
 */
package io.elrazo.listeners;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

class JoinRoomTransaction implements Transaction.Handler {

    /**
     * owner carries the lookup state (opponent, keys, refs, listener arrays, checkOnly, timestamp)
     * that onComplete forwards.
     */
    final GameLookupListener owner;
    final String roomId;
    final String roomName;
    final int levelNumber;
    final int gameMode;
    final int skin;

    JoinRoomTransaction(GameLookupListener owner, String roomId,
                               String roomName, int levelNumber, int gameMode,
                               int skin) {
        this.owner = owner;
        this.roomId = roomId;
        this.roomName = roomName;
        this.levelNumber = levelNumber;
        this.gameMode = gameMode;
        this.skin = skin;
    }

    @Override
    public Transaction.Result doTransaction(MutableData currentData) {

        // Increments the player counter when it exists
        Integer n = currentData.getValue(Integer.class);
        // No counter node is created for a missing value, so onComplete reads null and treats it
        // as zero players. Firebase may first run this against a null local guess and then rerun
        // it with the stored value.
        if (n == null) {
            return Transaction.success(currentData);
        }
        // Example: a stored 1 commits as 2, which onComplete reads as another player being
        // present.
        currentData.setValue(n + 1);
        return Transaction.success(currentData);
    }

    @Override
    public void onComplete(DatabaseError lookupRoomError, boolean committed, DataSnapshot lookupRoomSnapshot) {
        int lastPlayers;

        // The error branch still reads the snapshot, which an error may leave null, to decide
        // between found and not found; the UI is only touched while the lookup has not been
        // cancelled.
        if (lookupRoomError != null) {
            if (!owner.outer.cancelled) {
                if (!owner.outer.manager.activity.isFinishing())
                    owner.outer.progressDialog.dismiss();
                if (lookupRoomSnapshot != null && lookupRoomSnapshot.getValue(Integer.class) != null) {
                    owner.outer.showInviteReceivedDialog(owner.opponentUid, owner.opponentName, owner.roomKey, owner.gameKey, owner.isPrivate);
                    if (owner.checkOnly)
                        owner.outer.manager.analyticsLogger.logNotificationOpened(owner.timestamp, "game_exists", owner.gameKey, owner.isPrivate);
                } else {
                    owner.outer.showInviteDialog(owner.opponentUid, owner.opponentName, owner.roomKey);
                    if (owner.checkOnly)
                        owner.outer.manager.analyticsLogger.logNotificationOpened(owner.timestamp, "game_does_not_exist", owner.gameKey, owner.isPrivate);
                }
            }
        } else {

            // Unboxes the committed counter; a missing counter, committed unchanged as null, counts
            // as nobody in the room.
            lastPlayers = lookupRoomSnapshot.getValue(Integer.class) == null ? 0 : lookupRoomSnapshot.getValue(Integer.class);
            // Nobody else is in the room
            if (lastPlayers <= 1) {

                // The increment made in doTransaction is undone whether or not the lookup was
                // cancelled.
                owner.outer.decrementPlayers(owner.gameRef, owner.gamePath);
                if (!owner.outer.cancelled) {
                    if (!owner.outer.manager.activity.isFinishing())
                        owner.outer.progressDialog.dismiss();
                    owner.outer.showInviteDialog(owner.opponentUid, owner.opponentName, owner.roomKey);
                    if (owner.checkOnly)
                        owner.outer.manager.analyticsLogger.logNotificationOpened(owner.timestamp, "game_does_not_exist", owner.gameKey, owner.isPrivate);
                }

            } else {

                // A cancel that arrives after the increment still gives the slot back, because
                // addPlayerToRoom is skipped.
                if (owner.outer.cancelled) {

                    owner.outer.decrementPlayers(owner.gameRef, owner.gamePath);
                } else {

                    // The room details and the lookup's ref and listener arrays are handed on
                    // together, so the later add and download callbacks can clean up.
                    owner.outer.addPlayerToRoom(owner.gameRef, roomId,
                            roomName, levelNumber, gameMode, owner.gamePath,
                            owner.roomKey, owner.opponentUid, owner.opponentName, owner.gameKey, skin,
                            owner.gameSize, owner.sessionId, owner.sessionName, owner.isPrivate,
                            owner.sessionSlot, owner.isPublic, owner.refs, owner.listeners, owner.cleanupRefs,
                            owner.cleanupQueries, owner.checkOnly);
                    // In check-only mode the outcome is also logged, with the same key and private
                    // flag as in the failure paths.
                    if (owner.checkOnly)
                        owner.outer.manager.analyticsLogger.logNotificationOpened(owner.timestamp, "game_exists", owner.gameKey, owner.isPrivate);
                }
            }
        }
    }
}
