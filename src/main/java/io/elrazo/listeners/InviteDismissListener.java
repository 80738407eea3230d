/*
 * Cancels an invite-back request from its waiting dialog: it sets the controller's cancelled flag
 * so pending write callbacks do nothing, then dismisses the dialog.
 */
package io.elrazo.listeners;

import android.view.View;

class InviteDismissListener implements View.OnClickListener {
    final InviteController invite;

    InviteDismissListener(InviteController invite) {
        this.invite = invite;
    }

    @Override
    public void onClick(View view) {
        invite.cancelled = true;
        if (!invite.activity.activity.isFinishing()) {
            invite.activity.opponentDialog.dismiss();
        }
    }
}
