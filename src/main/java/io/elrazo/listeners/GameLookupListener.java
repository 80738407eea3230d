/*
 * Carries every argument of a room join from RoomInviteListener into the asynchronous read of a
 * game's player count and acts on the result. Each callback does nothing once the outer listener
 * is cancelled. A null count leads to the invite dialog. Otherwise, room status, size, name and
 * code come from the constructor or, where passed as -1 or null, from the manager's stored host
 * values. The join then goes straight through addPlayerToRoom for private rooms or through a
 * JoinRoomTransaction for the rest. A read failure dismisses the progress dialog and shows an
 * error.
 */
package io.elrazo.listeners;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

/**
 * Runs once the game's player count is read and either joins, enters a private room or reports the game
 * missing.
 */
class GameLookupListener implements ValueEventListener {
        /**
         * Gives access to the outer listener's cancelled flag, progress dialog and
         * addPlayerToRoom, and through manager to the InviteManager state.
         */
        final RoomInviteListener outer;
        final boolean checkOnly;
        final String roomKey;
        final String opponentUid;
        final String opponentName;
        final long timestamp;
        final String gameKey;
        final boolean isPrivate;
        /**
         * -1 means use the manager's lastStatus (for requestedPlayers) or roomSize (for
         * requestedSlots); a null roomName or roomCodeOverride likewise falls back to hostName or
         * hostUid.
         */
        final int requestedPlayers;
        final int requestedSlots;
        final String roomName;
        final String roomCodeOverride;
        final DatabaseReference gameRef;
        final String gamePath;
        final int gameSize;
        final String sessionId;
        final String sessionName;
        final int sessionSlot;
        final boolean isPublic;
        /**
         * These four arrays are passed unchanged to addPlayerToRoom on the private-room path.
         */
        final DatabaseReference[] refs;
        final ValueEventListener[] listeners;
        final DatabaseReference[] cleanupRefs;
        final ChildEventListener[] cleanupQueries;

        GameLookupListener(final RoomInviteListener outer, final boolean checkOnly, final String key, final String uid, final String name, final long timestamp, final String gameKey, final boolean isPrivate, final int players, final int slots, final String roomName, final String code, final DatabaseReference ref, final String gamePath, final int gameSize, final String sessionId, final String sessionName, final int slot, final boolean isPublic, final DatabaseReference[] refs, final ValueEventListener[] listeners, final DatabaseReference[] refList, final ChildEventListener[] querySpecs) {
            this.outer = outer;
            this.checkOnly = checkOnly;
            this.roomKey = key;
            this.opponentUid = uid;
            this.opponentName = name;
            this.timestamp = timestamp;
            this.gameKey = gameKey;
            this.isPrivate = isPrivate;
            this.requestedPlayers = players;
            this.requestedSlots = slots;
            this.roomName = roomName;
            this.roomCodeOverride = code;
            this.gameRef = ref;
            this.gamePath = gamePath;
            this.gameSize = gameSize;
            this.sessionId = sessionId;
            this.sessionName = sessionName;
            this.sessionSlot = slot;
            this.isPublic = isPublic;
            this.refs = refs;
            this.listeners = listeners;
            this.cleanupRefs = refList;
            this.cleanupQueries = querySpecs;
        }

        @Override
        public void onDataChange(final DataSnapshot eventData) {
            // Results arriving after the outer flow was cancelled are dropped, so no dialog or
            // join happens late.
            if (!outer.cancelled) {
                if (!checkOnly) {
                    // The pending invitation is cleared before the count is inspected, whatever
                    // the outcome; a check-only lookup leaves it in place.
                    outer.manager.roomHelper.clearInvitation(outer.manager.rootRef, roomKey);
                }
                // A null value means no count is stored, which is treated as the game no longer
                // existing.
                if (eventData.getValue(Integer.class) == null) {
                    if (!outer.manager.activity.isFinishing()) {
                        outer.progressDialog.dismiss();
                    }
                    outer.showInviteDialog(opponentUid, opponentName, roomKey);
                    if (checkOnly) {
                        outer.manager.analyticsLogger.logNotificationOpened(timestamp, "game_does_not_exist", gameKey, isPrivate);
                    }
                } else {
                    int playerSize = eventData.getValue(Integer.class);
                    // Example: requestedPlayers -1 with manager.lastStatus 1500 gives otherStatus
                    // 1500, while requestedPlayers 3 is used as is.
                    int otherStatus = requestedPlayers == -1 ? outer.manager.lastStatus : requestedPlayers;
                    int otherSize = requestedSlots == -1 ? outer.manager.roomSize : requestedSlots;
                    String otherName = roomName == null ? outer.manager.hostName : roomName;
                    String otherCode = roomCodeOverride == null ? outer.manager.hostUid : roomCodeOverride;
                    // All four resolved values must be set; any still -1 or null ends in the
                    // generic error dialog instead of a join.
                    boolean valid = otherSize != -1 && otherStatus != -1 && otherName != null && otherCode != null;
                    if (valid) {
                        // Private rooms enter directly; other joins go through a transaction on
                        // num_of_players so concurrent joins do not overcount.
                        if (isPrivate) {
                            outer.addPlayerToRoom(gameRef, otherName, otherCode, otherSize, otherStatus,
                                    gamePath, roomKey, opponentUid, opponentName, gameKey, playerSize,
                                    gameSize, sessionId, sessionName, isPrivate, sessionSlot, isPublic,
                                    refs, listeners, cleanupRefs, cleanupQueries, checkOnly);
                            if (checkOnly) {
                                outer.manager.analyticsLogger.logNotificationOpened(timestamp, "game_exists", gameKey, isPrivate);
                            }
                        } else {
                            // The transaction receives this listener so it can use the same
                            // fields, plus the count read here.
                            gameRef.child(gamePath + "/num_of_players")
                                    .runTransaction(new JoinRoomTransaction(this, otherName, otherCode, otherSize, otherStatus, playerSize));
                        }
                    } else {
                        if (!outer.manager.activity.isFinishing()) {
                            outer.progressDialog.dismiss();
                        }
                        outer.manager.roomHelper.showErrorDialog();
                    }
                }
            }
        }

        @Override
        public void onCancelled(final DatabaseError error) {
            if (!outer.cancelled) {
                if (!outer.manager.activity.isFinishing()) {
                    outer.progressDialog.dismiss();
                }
                outer.manager.roomHelper.showError(error.getCode(), 3);
                // Reads as gameMode != 0 || (isHost && !checkOnly): in mode 0 only a host that was
                // actually joining clears the invitation.
                if (outer.manager.gameMode != 0 || outer.manager.isHost && !checkOnly) {
                    outer.manager.roomHelper.clearInvitation(outer.manager.rootRef, roomKey);
                }
            }
        }
    }
