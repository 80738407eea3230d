package io.elrazo;

import android.content.SharedPreferences;
import android.view.View;

/**
 * Toggles music on/off and updates the audio service.
 */
class MusicToggleListener2 implements View.OnClickListener {
    final MainScreen screen;
    final SharedPreferences pref;

    MusicToggleListener2(MainScreen previousScreen, SharedPreferences pref) {
        this.screen = previousScreen;
        this.pref = pref;
    }

    /**
     * The in-memory flag is flipped first, so the service, the icon and the saved preference all
     * take the new value.
     */
    @Override
    public void onClick(View v) {
        // Set variable to the opposite value
        screen.musicOn = !screen.musicOn;
        // If music service is bound and not null
        if (screen.musicBound && screen.musicService != null) {
            // Set music's enable status on the service class
            screen.musicService.setAudible(screen.musicOn);
        }
        // If music flag is on
        if (screen.musicOn)
            // Set the icon of the tap button to music on
            screen.musicToggle.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(screen.context, 2131230919));
            // Else music is off
        else
            // Set the icon of the tap button to music off
            screen.musicToggle.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(screen.context, 2131230918));
        // Save/Commit the changed music on setting
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("music_on", screen.musicOn);
        // apply() writes in the background and does not report failures.
        edit.apply();
    }
}
