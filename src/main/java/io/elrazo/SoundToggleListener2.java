package io.elrazo;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

/**
 * Handles a click by flipping the play screen's soundOn flag, swapping the sound icon to white
 * when on and black when off, and saving the value under sound_on. Unlike the music toggle, it
 * notifies no service; the flag is kept only on the screen and in preferences.
 */
class SoundToggleListener2 implements View.OnClickListener {
    final PlayScreen screen;
    final ImageView icon;
    final SharedPreferences prefs;

    SoundToggleListener2(PlayScreen screen, ImageView icon, SharedPreferences prefs) {
        this.screen = screen;
        this.icon = icon;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View v) {
        screen.soundOn = !screen.soundOn;
        if (screen.soundOn) {
            icon.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(screen.context, R.drawable.ic_surround_sound_white_24dp));
        } else {
            icon.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(screen.context, R.drawable.ic_surround_sound_black_24dp));
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("sound_on", screen.soundOn);
        editor.apply();
    }
}
