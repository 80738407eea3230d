/*
 * Cancel action of the version-error dialog from RoomInviteListener.checkRoomAndJoin: it closes
 * the dialog and lets the screen turn off again.
 */
package io.elrazo.listeners;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

class ClearFlagClickListener implements View.OnClickListener {
    final Dialog errorDialog;
    final RoomInviteListener roomInviteListener;

    ClearFlagClickListener(RoomInviteListener roomInviteListener, Dialog errorDialog) {
        this.roomInviteListener = roomInviteListener;
        this.errorDialog = errorDialog;
    }

    @Override
    public void onClick(View v) {
        if (!roomInviteListener.manager.activity.isFinishing())
            errorDialog.dismiss();
        // Cleared in every game mode, while the waiting-dialog cancel listeners clear it only in
        // mode 0.
        roomInviteListener.manager.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
