/*
 * Cancel button of the waiting dialog that acceptInvite shows. It sets cancelled and closes the
 * dialog, then starts the game session in mode 1 or lets the screen turn off in mode 0. Finally,
 * it may clear the invitation record for userId.
 */
package io.elrazo.listeners;

import android.view.View;
import android.view.WindowManager;

class WaitingCancelClickListener implements View.OnClickListener {
    final String userId;
    final RoomInviteListener roomInviteListener;

    WaitingCancelClickListener(RoomInviteListener roomInviteListener, String userId) {
        this.roomInviteListener = roomInviteListener;
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {
        // Set first, so any callback that checks cancelled stops acting on this wait.
        roomInviteListener.cancelled = true;
        if (!roomInviteListener.manager.activity.isFinishing())
            roomInviteListener.progressDialog.dismiss();
        if (roomInviteListener.manager.gameMode == 1) {
            roomInviteListener.manager.roomHelper.startGameSession();
        } else if (roomInviteListener.manager.gameMode == 0) {
            roomInviteListener.manager.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // The invitation record is cleared when this device is host or the mode is not 0. A
        // non-host in mode 0 leaves it in place.
        if (roomInviteListener.manager.isHost || roomInviteListener.manager.gameMode != 0) {
            roomInviteListener.manager.roomHelper.clearInvitation(roomInviteListener.manager.rootRef, userId);
        }
    }
}
