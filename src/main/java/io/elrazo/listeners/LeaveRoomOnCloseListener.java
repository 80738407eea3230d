/*
 * Cancel action of the dialog from RoomInviteListener.showInviteReceivedDialog. It takes the same
 * steps as LeaveRoomClickListener: close the dialog, then in game mode 1 start the game session
 * through roomHelper.
 */
package io.elrazo.listeners;

import android.app.Dialog;
import android.view.View;

class LeaveRoomOnCloseListener implements View.OnClickListener {
    final Dialog inviteReceiveDialog;
    final RoomInviteListener roomInviteListener;

    LeaveRoomOnCloseListener(RoomInviteListener roomInviteListener, Dialog inviteReceiveDialog) {
        this.roomInviteListener = roomInviteListener;
        this.inviteReceiveDialog = inviteReceiveDialog;
    }

    @Override
    public void onClick(View v) {
        // The isFinishing check avoids dismissing a dialog whose activity window is going away.
        if (!roomInviteListener.manager.activity.isFinishing())
            inviteReceiveDialog.dismiss();
        if (roomInviteListener.manager.gameMode == 1) {
            roomInviteListener.manager.roomHelper.startGameSession();
        }
    }
}
