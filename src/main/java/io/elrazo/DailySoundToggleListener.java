package io.elrazo;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

/**
 * Toggles sound effects on/off and persists the preference.
 */
class DailySoundToggleListener implements View.OnClickListener {
    final DailyChallengeScreen screen;
    final ImageView imageView;
    final SharedPreferences pref;

    DailySoundToggleListener(DailyChallengeScreen previousScreen,
                             ImageView imageView, SharedPreferences pref) {
        this.screen = previousScreen;
        this.imageView = imageView;
        this.pref = pref;
    }

    /**
     * This mirrors the main screen sound toggle, but for the daily challenge screen's flag and
     * icon, and it writes the same "sound_on" key.
     */
    @Override
    public void onClick(View v) {
        // Set variable to the opposite value
        screen.soundOn = !screen.soundOn;
        // If sound flag is on
        if (screen.soundOn)
            // Set the icon of the tap button to sound on
            imageView.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(screen.context, 2131230951));
            // Else sound is off
        else
            // Set the icon of the tap button to sound off
            imageView.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(screen.context, 2131230950));
        // Save/Commit the changed sound on setting
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("sound_on", screen.soundOn);
        edit.apply();
    }
}
