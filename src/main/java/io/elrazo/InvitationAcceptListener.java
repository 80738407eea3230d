/*
 * Handles the accept button of an invitation dialog. It dismisses the dialog unless the screen is
 * finishing. Then, if the invite manager exists, it wraps it in a new PrivateRoomInviteManager and
 * shows the invite dialog with the chosen entry's key, the inviter's name and the player's uid.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

import io.elrazo.listeners.PrivateRoomInviteManager;

import java.util.Objects;

/**
 * Accept invitation click
 */
class InvitationAcceptListener implements View.OnClickListener
{
    final InvitationItemClickListener owner;
    final Dialog dialog;
    final int position;
    final String name;

    InvitationAcceptListener(InvitationItemClickListener owner, Dialog dialog, int position,
            String name)
    {
        this.owner = owner;
        this.dialog = dialog;
        this.position = position;
        this.name = name;
    }

    @Override
    public void onClick(View view)
    {
        // dismiss is skipped once the activity is finishing, because its window is going away.
        if(!owner.owner.screen.isFinishing())
        {
            dialog.dismiss();
        }

        if(owner.owner.screen.inviteManager != null)
        {
            PrivateRoomInviteManager manager = new PrivateRoomInviteManager(Objects.requireNonNull
                    (owner.owner.screen.inviteManager));
            // position indexes owner.entries, the same reversed list the adapter displays, so the
            // key belongs to the tapped row.
            manager.showInviteDialog(((com.google.firebase.database.DataSnapshot) owner.entries.get
                    (position)).getKey(), name, owner.owner.screen.uid, false);
        }
    }
}
