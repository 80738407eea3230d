/*
 * Click handler that dismisses a dialog while the activity is alive and, when gameMode is 1,
 * starts a game session through the room helper; any other mode only dismisses.
 */
package io.elrazo.listeners;

import android.app.Dialog;
import android.view.View;

class DismissAndRefreshClickListener implements View.OnClickListener
{
	final InviteManager activity;
	final Dialog dialog;

	DismissAndRefreshClickListener(InviteManager activity, Dialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		if (!activity.activity.isFinishing())
			dialog.dismiss();
		if (activity.gameMode == 1)
			activity.roomHelper.startGameSession();
	}
}
