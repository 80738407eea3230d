/*
 * Update action of the version-error dialog, which checkRoomAndJoin shows when the invite's level
 * index is past the local levels array. It closes the dialog, lets the screen turn off again and
 * calls roomHelper.openPlayStore.
 */
package io.elrazo.listeners;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

class ResetRoomClickListener implements View.OnClickListener {
    final Dialog errorDialog;
    final RoomInviteListener roomInviteListener;

    ResetRoomClickListener(RoomInviteListener roomInviteListener, Dialog errorDialog) {
        this.roomInviteListener = roomInviteListener;
        this.errorDialog = errorDialog;
    }

    @Override
    public void onClick(View v) {
        if (!roomInviteListener.manager.activity.isFinishing())
            errorDialog.dismiss();

        roomInviteListener.manager.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        roomInviteListener.manager.roomHelper.openPlayStore();
    }
}
