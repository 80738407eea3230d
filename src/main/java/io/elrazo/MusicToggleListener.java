/*
 * Flips the daily challenge screen's music flag on click. It passes the new state to the music
 * service when bound, swaps the icon between music and mute, and saves the flag under "music_on"
 * in the given preferences.
 */
package io.elrazo;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

/**
 * Music toggle click listener
 */
class MusicToggleListener implements View.OnClickListener
{
    final DailyChallengeScreen screen;
    final ImageView icon;
    final SharedPreferences prefs;

    MusicToggleListener(DailyChallengeScreen screen, ImageView icon, SharedPreferences
        prefs)
    {
        this.screen = screen;
        this.icon = icon;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View view) {
        screen.musicOn = !screen.musicOn;

        // The service is told only when bound and non-null; the flag, icon and saved preference
        // change in either case.
        if(screen.serviceBound && screen.musicService != null)
        {
            screen.musicService.setAudible(screen.musicOn);
        }

        if(screen.musicOn)
        {
            icon.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(screen
                    .context, R.drawable.ic_music));
        }
        else
        {
            icon.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(screen.context, R
                    .drawable.ic_mute));
        }

        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean("music_on", screen.musicOn);
        // apply() saves asynchronously, so the click does not wait on disk.
        editor.apply();
    }
}
