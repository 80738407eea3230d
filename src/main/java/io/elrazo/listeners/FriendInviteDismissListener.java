/*
 * Closes the friend-invite dialog when its cancel button is tapped, skipping the dismiss while the
 * host activity is finishing.
 */
package io.elrazo.listeners;

import android.view.View;

class FriendInviteDismissListener implements View.OnClickListener {
    final InviteFlow flow;

    FriendInviteDismissListener(InviteFlow flow) {
        this.flow = flow;
    }

    @Override
    public void onClick(View view) {
        if (!flow.activity.activity.isFinishing()) {
            flow.activity.invitationDialog.dismiss();
        }
    }
}
