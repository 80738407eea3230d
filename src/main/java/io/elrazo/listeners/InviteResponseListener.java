/*
 * Starts an invitation once the lookup for the invited player returns. It resolves the invited uid
 * from the snapshot and rejects missing, ambiguous or self invitations, then branches on the
 * activity's game mode. In mode 0 it clears the inviter's invitation_declined node and reads the
 * chosen game mode's level properties, handing over to RoomCreateListener, which creates a room
 * and continues the chain. In mode 2 it builds the invitation map itself and writes it through
 * InviteFlow.writeInvitation; when the activity is remote, it first records the invited uid in the
 * remote room. Its fields carry the inviter's data to the later listeners in the chain.
 */
package io.elrazo.listeners;

import java.util.HashMap;
import java.util.Map;

import io.elrazo.R;

class InviteResponseListener implements com.google.firebase.database.ValueEventListener {
    final InviteFlow screen;
    /**
     * Selects how the snapshot is read: true expects a plain string value holding the uid, and
     * false expects a node whose single child key is the uid.
     */
    final boolean useUid;
    final String uid;
    /**
     * Uid of the inviting player; it is written as invited_from_uid, and an invited uid equal to
     * it is refused as a self invitation.
     */
    final String opponentUid;
    final int mode;
    final String playerName;
    final int playerSkin;
    final int playerRating;
    final String inviterName;

    InviteResponseListener(InviteFlow inviteFlow, boolean useUid, String uid, String opponentUid, int mode, String playerName, int playerSkin, int playerRating, String inviterName) {
        this.screen = inviteFlow;
        this.useUid = useUid;
        this.uid = uid;
        this.opponentUid = opponentUid;
        this.mode = mode;
        this.playerName = playerName;
        this.playerSkin = playerSkin;
        this.playerRating = playerRating;
        this.inviterName = inviterName;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        String invitedUid = null;
        if (!this.screen.cancelled) {
            if (this.useUid) {
                invitedUid = dataSnapshot.getValue(String.class);
                // A null value means no matching user exists, so the invitation is reported gone
                // and invitedUid stays null.
                if (invitedUid == null) {
                    if (!this.screen.activity.activity.isFinishing()) {
                        this.screen.activity.opponentDialog.dismiss();
                    }
                    this.screen.activity.roomHelper.onInvitationGone(this.uid);
                }
            } else {
                long count = dataSnapshot.getChildrenCount();
                if (count == 0) {
                    if (!this.screen.activity.activity.isFinishing()) {
                        this.screen.activity.opponentDialog.dismiss();
                    }
                    this.screen.activity.roomHelper.onInvitationGone(this.uid);
                } else if (count > 1) {
                    // Two or more children are treated as a full room, and no uid is taken.
                    if (!this.screen.activity.activity.isFinishing()) {
                        this.screen.activity.opponentDialog.dismiss();
                    }
                    this.screen.activity.roomHelper.onRoomFull();
                } else {
                    // Exactly one child here, so the loop leaves invitedUid as that child's key.
                    for (com.google.firebase.database.DataSnapshot child : dataSnapshot.getChildren()) {
                        invitedUid = child.getKey();
                    }
                }
            }
            // This is stored even when null, and the check below then skips the rest, so the field
            // stays null in the gone and room-full cases.
            this.screen.invitedUid = invitedUid;
            if (this.screen.invitedUid != null && !this.screen.cancelled) {
                // Inviting oneself is refused before any room or invitation is written.
                if (this.screen.invitedUid.equals(this.opponentUid)) {
                    if (!this.screen.activity.activity.isFinishing()) {
                        this.screen.activity.opponentDialog.dismiss();
                    }
                    this.screen.activity.roomHelper.onSelfInvited(this.uid);
                    return;
                }
                // Mode 2 gets its own status text and every other mode shows the invite text, but
                // modes other than 0 and 2 do nothing further.
                if (this.screen.activity.gameMode == 2) {
                    this.screen.statusText.setText(this.screen.activity.context.getString(R.string.join_room_created_status));
                } else {
                    this.screen.statusText.setText(this.screen.activity.context.getString(R.string.invite_user_status));
                }
                if (this.screen.activity.gameMode == 0) {
                    this.screen.activity.playersRef = this.screen.activity.rootRef.child("users/uid/" + this.opponentUid + "/invitation_declined");
                    // Clearing the node before InviteDeclinedListener watches it keeps a value
                    // already stored there from being read as a decline of this invitation.
                    this.screen.activity.playersRef.setValue(null);
                    String gameMode = this.screen.activity.roomHelper.getGameMode(this.mode);
                    // Each game mode has its own database instance. Its root becomes roomsRef for
                    // RoomCreateListener, and the game mode key is passed as that listener's
                    // roomId.
                    com.google.firebase.database.FirebaseDatabase configuredApp = com.google.firebase.database.FirebaseDatabase.getInstance("https://your-project-id-" + this.screen.activity.derivePathSegment("goodmaze") + "-" + gameMode + ".firebaseio.com");
                    com.google.firebase.database.DatabaseReference levelsDatabase = configuredApp.getReference();
                    levelsDatabase.child("levels_properties/" + gameMode).addListenerForSingleValueEvent(new RoomCreateListener(this, this.screen.invitedUid, levelsDatabase, gameMode));
                } else if (this.screen.activity.gameMode == 2) {
                    Map<String, Object> invitationMap = new HashMap();
                    // In this mode the activity's playerName serves as the room id.
                    invitationMap.put("room_id", this.screen.activity.playerName);
                    invitationMap.put("invited_from_uid", this.opponentUid);
                    invitationMap.put("invited_from_name", this.inviterName);
                    invitationMap.put("invited_from_rating", Integer.valueOf(this.playerRating));
                    invitationMap.put("private_room", Boolean.valueOf(this.screen.activity.isRemote));
                    invitationMap.put("max_allowed_players", Integer.valueOf(this.screen.activity.timeLimit));
                    invitationMap.put("mode", Integer.valueOf(this.mode));
                    invitationMap.put("timestamp", com.google.firebase.database.ServerValue.TIMESTAMP);
                    // Remote rooms first mark the invited uid under that room's invited_users, and
                    // the invitation is written only after InviteSetListener sees that write
                    // succeed; this path leaves game_mode out of the map.
                    if (this.screen.activity.isRemote) {
                        com.google.firebase.database.FirebaseDatabase.getInstance("https://your-project-id-" + this.screen.activity.derivePathSegment("goodmaze") + "-" + this.screen.activity.roomCode + ".firebaseio.com").getReference().child("private_rooms/" + this.screen.activity.roomCode + "/" + this.screen.activity.playerName + "/invited_users/" + this.screen.invitedUid).setValue(Integer.valueOf(1), new InviteSetListener(this, this.screen.invitedUid, invitationMap));
                        return;
                    }
                    invitationMap.put("game_mode", this.screen.activity.roomHelper.getGameMode(this.mode));
                    // In the local path the invitation, with game_mode added, is written right
                    // away.
                    this.screen.writeInvitation(this.screen.invitedUid, invitationMap, this.uid);
                }
            }
        }
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError firebaseError) {
        // Errors that arrive after the flow was cancelled are dropped without any message.
        if (!this.screen.cancelled) {
            if (!this.screen.activity.activity.isFinishing()) {
                this.screen.activity.opponentDialog.dismiss();
            }
            this.screen.activity.roomHelper.showError(firebaseError.getCode(), 18);
        }
    }
}
