/*
 * Second button of the dialog shown when the invite's mode index has no entry in the mode-name
 * array. It dismisses the dialog and clears keep-screen-on, and only for the host it also clears
 * the invitation in the database.
 */
package io.elrazo.listeners;

import android.view.View;
import android.view.WindowManager;

class CloseDialogClickListener implements View.OnClickListener
{

	final InviteEventListener outer;

	CloseDialogClickListener(InviteEventListener outer)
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
	}
}
