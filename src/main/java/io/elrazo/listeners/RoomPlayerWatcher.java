/*
 * Watches the players node of a private room while an invite is waiting. When the node's string
 * value equals the invitee uid, it stops watching. If the waiting dialog is still up, it then
 * marks the search timed out and opens the no-response dialog. It removes itself if the read is
 * cancelled.
 */
package io.elrazo.listeners;

class RoomPlayerWatcher implements com.google.firebase.database.ValueEventListener {
    final PrivateRoomJoinListener joinListener;

    RoomPlayerWatcher(PrivateRoomJoinListener joinListener) {
        this.joinListener = joinListener;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        if (!joinListener.search.owner.cancelled) {
            boolean disconnected = true;
            String playerName = null;
            // A null value leaves disconnected true, so nothing happens and the watch goes on.
            if (dataSnapshot.getValue(String.class) != null) {
                disconnected = false;
                playerName = dataSnapshot.getValue(String.class);
            }
            if ((!disconnected) && (playerName.equals(joinListener.search.inviteeUid))) {
                // Removed first, so later changes cannot open the no-response dialog a second
                // time.
                joinListener.search.owner.owner.playersRef.removeEventListener(joinListener.search.owner.owner.playersListener);
                if ((joinListener.search.owner.owner.leaveDialog != null) && (joinListener.search.owner.owner.leaveDialog.isShowing())) {
                    joinListener.search.owner.timedOut = true;
                    // timeoutMillis is read and then reset to -1 so the same wait is not reported
                    // twice.
                    long startTime = joinListener.search.owner.timeoutMillis;
                    joinListener.search.owner.timeoutMillis = -1;
                    joinListener.search.owner.owner.showNoResponseDialog(joinListener.search.owner.owner.leaveDialog, joinListener.search.levelName, startTime);
                }
            }
        }
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
        if (!joinListener.search.owner.cancelled) {
            // The listener is detached only while the search is still live; after a cancel nothing
            // is removed here.
            joinListener.search.owner.owner.playersRef.removeEventListener(joinListener.search.owner.owner.playersListener);
        }
    }
}
