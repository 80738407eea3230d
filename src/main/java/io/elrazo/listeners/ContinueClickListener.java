/*
 * Action of the snackbar shown for an invite whose mode index is out of range. It hides the
 * snackbar, detaches the current room's listeners in game modes 1 to 7, clears the invitation,
 * calls openPlayStore and then finishes the activity.
 */
package io.elrazo.listeners;

import android.view.View;

class ContinueClickListener implements View.OnClickListener
{

	final InviteEventListener outer;

	ContinueClickListener(InviteEventListener outer)
	{
		this.outer = outer;
	}

	@Override
	public void onClick(View view)
	{
		outer.invite.activity.snackbar.dismiss();
		outer.invite.activity.snackbarShown = false;
		// Mode 2 detaches the listeners and then rejoins the current room through joinGame. The
		// other listed modes only detach, and mode 0 or any other value skips both steps.
		if (outer.invite.activity.gameMode == 2)
		{
			outer.invite.activity.removeListeners(outer.invite.refsToRemove, outer.invite.listenersToRemove, outer.invite.secondaryRefs, outer.invite.queries);
			outer.invite.activity.joinGame(outer.invite.roomKey, outer.invite.roomPath, outer.invite.isPrivate);
		} else if ((outer.invite.activity.gameMode == 1) || (outer.invite.activity.gameMode == 3) || (outer.invite.activity.gameMode == 4) || (outer.invite.activity.gameMode == 6) || (outer.invite.activity.gameMode == 5) || (outer.invite.activity.gameMode == 7))
			outer.invite.activity.removeListeners(outer.invite.refsToRemove, outer.invite.listenersToRemove, outer.invite.secondaryRefs, outer.invite.queries);
		outer.invite.activity.roomHelper.clearInvitation(outer.invite.activity.rootRef, outer.invite.roomKey);
		outer.invite.activity.roomHelper.openPlayStore();

		// Runs after clearInvitation and openPlayStore, so both calls are made while the activity
		// is still open.
		outer.invite.activity.activity.finish();
	}
}
