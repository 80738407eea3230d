/*
 * Declines an invite from the dialog's secondary button. It dismisses the dialog while the
 * activity is alive, drops the keep-screen-on flag added when the dialog was shown, and calls
 * declineInvite with the inviter uid from the invite snapshot.
 */
package io.elrazo.listeners;

import android.view.View;
import android.view.WindowManager;

class CancelInviteClickListener implements View.OnClickListener
{

	final InviteEventListener outer;

	CancelInviteClickListener(InviteEventListener outer)
	{
		this.outer = outer;
	}

	@Override
	public void onClick(final View view)
	{
		if (!outer.invite.activity.activity.isFinishing())
			outer.invite.activity.waitingDialog.dismiss();
		outer.invite.activity.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		outer.invite.activity.declineInvite(outer.invite.roomKey, outer.invite.snapshot.child("invited_from_uid").getValue(String.class), outer.invite.isPrivate);
	}
}
