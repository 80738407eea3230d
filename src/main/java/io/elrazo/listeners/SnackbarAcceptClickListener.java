/*
 * Accept action on the invite snackbar. It hides the snackbar and clears snackbarShown before
 * calling acceptInvite with the inviter uid, player cap and private flag read from the invite
 * snapshot.
 */
package io.elrazo.listeners;

import android.view.View;

/**
 * Accepts from the in-game snackbar, passing the current room's refs and listeners so acceptInvite can
 * detach them.
 */
class SnackbarAcceptClickListener implements View.OnClickListener
{

	final InviteEventListener owner;
	final String inviterName;
	final int mode;
	final String roomId;

	SnackbarAcceptClickListener(InviteEventListener owner,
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
		owner.invite.activity.snackbar.dismiss();
		owner.invite.activity.snackbarShown = false;
		// Unlike the dialog accept path, the current room's refs, listeners, secondary refs,
		// queries, path and privacy are passed in place of nulls; the last two arguments are false
		// and -1 in both paths.
		new RoomInviteListener(owner.invite.activity).acceptInvite(owner.invite.roomKey, inviterName, mode, roomId, owner.invite.snapshot.child("invited_from_uid").getValue(String.class), owner.invite.snapshot.child("max_allowed_players").getValue(Integer.class), owner.invite.snapshot.child("private_room").getValue(Boolean.class), owner.invite.refsToRemove, owner.invite.listenersToRemove, owner.invite.secondaryRefs, owner.invite.queries, owner.invite.roomPath, owner.invite.isPrivate, false, -1);
	}
}
