/*
 * On any dismissal, shows the activity's current snackbar again and sets snackbarShown, unless the
 * activity is finishing.
 */
package io.elrazo.listeners;

import android.support.design.widget.Snackbar;

class SnackbarShownCallback extends Snackbar.Callback
{
	final InviteManager activity;

	SnackbarShownCallback(InviteManager activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDismissed(Snackbar snackbar, int event)
	{
		if (!activity.activity.isFinishing())
		{
			activity.snackbar.show();
			activity.snackbarShown = true;
		}
	}
}
