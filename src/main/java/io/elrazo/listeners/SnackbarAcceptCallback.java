/*
 * Treats swiping the invite snackbar away as a decline. Only DISMISS_EVENT_SWIPE marks the
 * snackbar hidden and calls declineInvite with the inviter uid; any other dismiss event is
 * ignored.
 */
package io.elrazo.listeners;

import android.support.design.widget.Snackbar;

class SnackbarAcceptCallback extends Snackbar.Callback
{

	final InviteEventListener outer;

	SnackbarAcceptCallback(InviteEventListener outer)
	{
		this.outer = outer;
	}

	@Override
	public void onDismissed(Snackbar snackbar, int event)
	{
		if (event == Snackbar.Callback.DISMISS_EVENT_SWIPE)
		{
			outer.invite.activity.snackbarShown = false;
			outer.invite.activity.declineInvite(outer.invite.roomKey, outer.invite.snapshot.child("invited_from_uid").getValue(String.class), outer.invite.isPrivate);
		}
	}
}
