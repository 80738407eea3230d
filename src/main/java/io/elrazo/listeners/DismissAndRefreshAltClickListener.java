/*
 * Dismisses the given dialog unless the activity is finishing, then calls startGameSession on the
 * room helper when gameMode is 1. It takes the same steps as DismissAndRefreshClickListener.
 */
package io.elrazo.listeners;

import android.app.Dialog;
import android.view.View;

class DismissAndRefreshAltClickListener implements View.OnClickListener
{
	final InviteManager activity;
	final Dialog dialog;

	DismissAndRefreshAltClickListener(InviteManager activity, Dialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		// Skipped while finishing; startGameSession still runs in mode 1.
		if (!activity.activity.isFinishing())
			dialog.dismiss();
		if (activity.gameMode == 1)
			activity.roomHelper.startGameSession();
	}
}
