/*
 * Cancel button of the waiting dialog shown by checkRoomAndJoin. It marks the pending lookup as
 * cancelled so PlayerDataListener ignores its reply. It then forgets the remembered room key,
 * closes the dialog and restores mode-specific state.
 */
package io.elrazo.listeners;

import android.view.View;

class ProgressDismissClickListener implements View.OnClickListener {
    final RoomInviteListener roomInviteListener;

    ProgressDismissClickListener(RoomInviteListener roomInviteListener) {
        this.roomInviteListener = roomInviteListener;
    }

    @Override
    public void onClick(View v) {
        roomInviteListener.cancelled = true;
        // Undoes manager.lastKey = roomKey from checkRoomAndJoin.
        roomInviteListener.manager.lastKey = "";
        if (!roomInviteListener.manager.activity.isFinishing())
            roomInviteListener.progressDialog.dismiss();
        if (roomInviteListener.manager.gameMode == 1) {
            roomInviteListener.manager.roomHelper.startGameSession();
        } else if (roomInviteListener.manager.gameMode == 0) {
            roomInviteListener.manager.activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
