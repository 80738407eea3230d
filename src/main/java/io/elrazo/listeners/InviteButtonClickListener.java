/*
 * Handles a click on an invite button. It closes the dialog that holds the button, then opens the
 * invite flow that fits the manager's gameMode, passing on the stored room id, level name and user
 * id.
 */
package io.elrazo.listeners;

import android.app.Dialog;
import android.view.View;

class InviteButtonClickListener implements View.OnClickListener {

    final RoomInviteListener owner;
    final Dialog dialog;
    final String roomId, levelName, userId;

    InviteButtonClickListener(RoomInviteListener owner, Dialog dialog, String roomId,
                                     String levelName, String userId) {
        this.owner = owner;
        this.dialog = dialog;
        this.roomId = roomId;
        this.levelName = levelName;
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {
        // The dismiss is skipped while the activity is finishing, but the invite flow below still
        // runs.
        if (!owner.manager.activity.isFinishing())
            dialog.dismiss();
        // Modes 0, 1 and 3 to 7 open PrivateRoomInviteManager with isPrivate false, and mode 2
        // opens InviteController. Any other mode does nothing after the dismiss.
        if (owner.manager.gameMode == 0 || owner.manager.gameMode == 1 || owner.manager.gameMode == 3 ||
                owner.manager.gameMode == 4 || owner.manager.gameMode == 6 || owner.manager.gameMode == 5 ||
                owner.manager.gameMode == 7) {

            PrivateRoomInviteManager privateRoomInviteManager = new PrivateRoomInviteManager(owner.manager);
            privateRoomInviteManager.showInviteDialog(roomId, levelName, userId, false);
        } else if (owner.manager.gameMode == 2) {
            InviteController inviteController = new InviteController(owner.manager);
            inviteController.showInviteDialog(roomId, levelName, userId);
        }
    }
}
