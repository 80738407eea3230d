/*
 * Runs when the user presses the button on the waiting dialog that InviteItemClickListener opens.
 * It marks the invite attempt cancelled, closes the dialog and detaches the manager's room and
 * player listeners. It also stops the pending timeout and deletes the private room and its
 * invitation once the room exists.
 */
package io.elrazo.listeners;

import android.view.View;
import android.view.WindowManager;

class InviteCancelClickListener implements View.OnClickListener {

    final InviteItemClickListener owner;

    InviteCancelClickListener(InviteItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Set first so the pending level, user-property and room-creation callbacks see it and
        // drop their results.
        owner.owner.cancelled = true;
        if (owner.owner.owner.gameMode == 0)
            owner.owner.owner.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (!owner.owner.owner.activity.isFinishing())
            owner.owner.owner.leaveDialog.dismiss();
        // In mode 1 the game session restarts only when neither timedOut nor isWaiting is set.
        if (owner.owner.owner.gameMode == 1 && !owner.owner.timedOut && !owner.owner.isWaiting)
            owner.owner.owner.roomHelper.startGameSession();
        if (owner.owner.owner.roomRef != null && owner.owner.owner.roomListener != null)
            owner.owner.owner.roomRef.removeEventListener(owner.owner.owner.roomListener);
        if (owner.owner.owner.playersRef != null && owner.owner.owner.playersListener != null)
            owner.owner.owner.playersRef.removeEventListener(owner.owner.owner.playersListener);
        owner.owner.timeoutHandler.removeCallbacks(owner.owner.timeoutTask);
        // owner.owner.roomRef stays null until PrivateRoomCreateListener stores the created room,
        // so nothing is deleted while the room write is pending; that listener deletes the room
        // itself if it completes after the cancel.
        if (owner.owner.roomRef != null) {
            owner.owner.owner.rootRef.child("users/uid/" + owner.roomId + "/invitation").setValue(null);
            owner.owner.roomRef.setValue(null);
        }
        // Logs only when timeoutMillis holds a value other than the -1 set at the start of the
        // wait and again when the timeout fires.
        if (owner.owner.timeoutMillis > -1)
            owner.owner.owner.analyticsLogger.logInviteDialog("cancel", owner.owner.timeoutMillis);
    }
}
