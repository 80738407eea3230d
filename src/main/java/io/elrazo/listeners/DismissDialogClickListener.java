/*
 * Primary button of the dialog shown for an invite whose mode index is out of range. It dismisses
 * the dialog, clears keep-screen-on and clears the invitation only when the user is host, and it
 * calls openPlayStore in every case.
 */
package io.elrazo.listeners;

import android.view.View;
import android.view.WindowManager;

class DismissDialogClickListener implements View.OnClickListener
{

	final InviteEventListener outer;

	DismissDialogClickListener(InviteEventListener outer)
	{
		this.outer = outer;
	}

	@Override
	public void onClick(View view)
	{
		if (!outer.invite.activity.activity.isFinishing())
			outer.invite.activity.waitingDialog.dismiss();
		outer.invite.activity.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (outer.invite.activity.isHost)
			outer.invite.activity.roomHelper.clearInvitation(outer.invite.activity.rootRef, outer.invite.roomKey);
		outer.invite.activity.roomHelper.openPlayStore();
	}
}
