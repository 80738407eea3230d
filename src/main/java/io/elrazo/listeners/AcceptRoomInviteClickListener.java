/*
 * Handles the confirm button of the dialog built by RoomInviteListener.showInviteReceivedDialog.
 * It closes that dialog, then passes the room details to the invite flow that matches the
 * manager's current gameMode.
 */
package io.elrazo.listeners;

import android.app.Dialog;
import android.view.View;

class AcceptRoomInviteClickListener implements View.OnClickListener {
    final Dialog inviteReceiveaDialog;
    final String isPrivate;
    final String roomName;
    final String userName;
    final RoomInviteListener roomInviteListener;

    AcceptRoomInviteClickListener(RoomInviteListener roomInviteListener, Dialog inviteReceiveaDialog, String isPrivate, String roomName, String userName) {
        this.roomInviteListener = roomInviteListener;
        this.inviteReceiveaDialog = inviteReceiveaDialog;
        this.isPrivate = isPrivate;
        this.roomName = roomName;
        this.userName = userName;
    }

    @Override
    public void onClick(View v) {
        // Skipped while the activity is finishing, so the dialog's window is not touched during
        // teardown.
        if (!roomInviteListener.manager.activity.isFinishing())
            inviteReceiveaDialog.dismiss();
        // Modes 0, 1 and 3 to 7 go to PrivateRoomInviteManager with false as the last argument,
        // and mode 2 goes to InviteController. Any other mode value only closes the dialog.
        if (roomInviteListener.manager.gameMode == 0
                || roomInviteListener.manager.gameMode == 1
                || roomInviteListener.manager.gameMode == 3
                || roomInviteListener.manager.gameMode == 4
                || roomInviteListener.manager.gameMode == 6
                || roomInviteListener.manager.gameMode == 5
                || roomInviteListener.manager.gameMode == 7) {
            (new PrivateRoomInviteManager(roomInviteListener.manager)).showInviteDialog(isPrivate, roomName, userName, false);
        } else if (roomInviteListener.manager.gameMode == 2) {
            (new InviteController(roomInviteListener.manager)).showInviteDialog(isPrivate, roomName, userName);
        }
    }
}
