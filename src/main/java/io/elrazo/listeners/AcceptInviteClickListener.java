/*
 * Handles the accept button of the invite dialog. It dismisses the shared waiting dialog unless
 * the activity is finishing, then passes the invite's fields, read from the stored invite
 * snapshot, to a new RoomInviteListener's acceptInvite.
 */
package io.elrazo.listeners;

import android.view.View;

class AcceptInviteClickListener implements View.OnClickListener
{
	final InviteEventListener owner;
	final String inviterName;
	final int mode;
	final String roomId;

	AcceptInviteClickListener(InviteEventListener owner,
	                          String inviterName, int mode, String roomId)
	{
		this.owner = owner;
		this.inviterName = inviterName;
		this.mode = mode;
		this.roomId = roomId;
	}

	@Override
	public void onClick(View view)
	{
		if (!owner.invite.activity.activity.isFinishing())
			owner.invite.activity.waitingDialog.dismiss();
		// All five current-room arguments are null here, and the trailing ones are false, false
		// and -1, whereas the snackbar accept path passes the current room's refs, listeners, path
		// and privacy.
		new RoomInviteListener(owner.invite.activity).acceptInvite(owner.invite.roomKey, inviterName, mode, roomId, owner.invite.snapshot.child("invited_from_uid").getValue(String.class), owner.invite.snapshot.child("max_allowed_players").getValue(Integer.class), owner.invite.snapshot.child("private_room").getValue(Boolean.class), null, null, null, null, null, false, false, -1);
	}
}
