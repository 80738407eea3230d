/*
 * Cancel action of the dialog from RoomInviteListener.showInviteDialog: it closes the dialog and,
 * in game mode 1, asks roomHelper to start the game session again.
 */
package io.elrazo.listeners;

import android.app.Dialog;
import android.view.View;

class LeaveRoomClickListener implements View.OnClickListener {
    final Dialog inviteDialog;
    final RoomInviteListener roomInviteListener;

    LeaveRoomClickListener(RoomInviteListener roomInviteListener, Dialog inviteDialog) {
        this.roomInviteListener = roomInviteListener;
        this.inviteDialog = inviteDialog;
    }

    @Override
    public void onClick(View v) {
        if (!roomInviteListener.manager.activity.isFinishing())
            inviteDialog.dismiss();
        // In other modes, closing the dialog is the only effect.
        if (roomInviteListener.manager.gameMode == 1) {
            roomInviteListener.manager.roomHelper.startGameSession();
        }
    }
}
