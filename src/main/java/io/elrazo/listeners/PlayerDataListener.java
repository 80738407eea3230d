/*
 * One-shot reader for the inviting user's properties, registered by
 * RoomInviteListener.checkRoomAndJoin. On success it copies the fetched values into shared
 * InviteManager fields and continues with acceptInvite, which reads those same fields back. On
 * failure it closes the waiting dialog and reports the error code. Both callbacks do nothing once
 * the user has cancelled the wait.
 */
package io.elrazo.listeners;

class PlayerDataListener implements com.google.firebase.database.ValueEventListener {
    final String userID;
    final String userName;
    final int skinID;
    final String roomKey;
    final String invitedType;
    final int playerRating;
    final boolean hostStarted;
    final RoomInviteListener roomInviteListener;
    final long initialTime;

    PlayerDataListener(RoomInviteListener roomInviteListener, String userID, String userName, int skinID, String roomKey, String invitedType, int playerRating, boolean hostStarted, long initialTime) {
        this.roomInviteListener = roomInviteListener;
        this.userID = userID;
        this.userName = userName;
        this.skinID = skinID;
        this.roomKey = roomKey;
        this.invitedType = invitedType;
        this.playerRating = playerRating;
        this.hostStarted = hostStarted;
        this.initialTime = initialTime;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
        // cancelled is set by ProgressDismissClickListener; if the user already gave up, the late
        // reply is dropped and no join starts.
        if (!roomInviteListener.cancelled) {
            // The stored name is decoded with roomHelper.decode before use. Unboxing
            // current_skin or rating throws if the field is missing.
            roomInviteListener.manager.hostName = roomInviteListener.manager.roomHelper.decode(snapshot.child("name").getValue(String.class));
            roomInviteListener.manager.hostUid = snapshot.child("chat_name").getValue(String.class);
            roomInviteListener.manager.roomSize = snapshot.child("current_skin").getValue(Integer.class);
            roomInviteListener.manager.lastStatus = snapshot.child("rating").getValue(Integer.class);
            // The four manager fields above must be written before this call, because acceptInvite
            // copies them into locals first. Arguments go by position: true lands in the
            // isReverseGame slot, so acceptInvite keeps the waiting dialog already shown and logs
            // the acceptance as from_notification.
            roomInviteListener.acceptInvite(userID, userName, skinID, roomKey, invitedType, playerRating, hostStarted, null, null, null, null, null, false, true, initialTime);
        }
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError firebaseError) {
        if (!roomInviteListener.cancelled) {
            if (!roomInviteListener.manager.activity.isFinishing()) {
                roomInviteListener.progressDialog.dismiss();
            }

            // The database error code goes to showError together with the constant 2.
            roomInviteListener.manager.roomHelper.showError(firebaseError.getCode(), 2);
        }
    }
}
