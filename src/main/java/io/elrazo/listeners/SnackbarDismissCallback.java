/*
 * Swiping the out-of-range-mode snackbar away clears the invitation in the database and marks the
 * snackbar hidden; any other dismiss event leaves both untouched.
 */
package io.elrazo.listeners;

import android.support.design.widget.Snackbar;

class SnackbarDismissCallback extends Snackbar.Callback
{
	final InviteEventListener outer;

	SnackbarDismissCallback(InviteEventListener outer)
	{
		this.outer = outer;
	}

	@Override
	public void onDismissed(Snackbar snackbar, int event)
	{
		if (event == Snackbar.Callback.DISMISS_EVENT_SWIPE)
		{
			outer.invite.activity.snackbarShown = false;
			outer.invite.activity.roomHelper.clearInvitation(outer.invite.activity.rootRef, outer.invite.roomKey);
		}
	}
}
