package io.elrazo;

import android.content.SharedPreferences;
import android.view.View;

/**
 * Toggles sound effects on/off and persists the preference.
 */
class SoundToggleListener implements View.OnClickListener {
    final MainScreen screen;
    final SharedPreferences pref;

    SoundToggleListener(MainScreen previousScreen, SharedPreferences pref) {
        this.screen = previousScreen;
        this.pref = pref;
    }

    /**
     * Sound has no service to notify here; only the flag, the icon and the preference change.
     */
    @Override
    public void onClick(View v) {
        // Set variable to the opposite value
        screen.soundOn = !screen.soundOn;

        // If sound flag is on
        if (screen.soundOn)
            // Set the icon of the tap button to sound on
            screen.soundToggle.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(screen.context, 2131230951));
            // Else sound is off
        else
            // Set the icon of the tap button to sound off
            screen.soundToggle.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(screen.context, 2131230950));

        // Save/Commit the changed sound on setting
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("sound_on", screen.soundOn);
        // apply() saves asynchronously, while the in-memory flag takes effect at once.
        edit.apply();
    }
}
