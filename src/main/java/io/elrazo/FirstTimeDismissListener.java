package io.elrazo;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

/**
 * Dismisses the daily challenge rules dialog on the user's first visit
 * and continues with the daily challenge.
 */
class FirstTimeDismissListener implements View.OnClickListener {
    final MainScreen screen;
    final Dialog dialog;
    final SharedPreferences pref;

    FirstTimeDismissListener(MainScreen previousScreen, Dialog dialog, SharedPreferences pref) {
        this.screen = previousScreen;
        this.dialog = dialog;
        this.pref = pref;
    }

    /**
     * The flag is saved as false, so later visits skip these rules; it is stored even if the
     * dialog was not dismissed.
     */
    @Override
    public void onClick(View v) {
        // If screen is not in finishing state
        if (!screen.isFinishing()) {
            // Dismiss current dialog
            dialog.dismiss();
        }
        // Save/Commit key value for first time daily challenge call
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("firstTimeDailyChallenge", false);
        edit.apply();
        // Start daily challenge
        new DailyChallengeStarter(screen).showConnectDialog(false);
    }
}
