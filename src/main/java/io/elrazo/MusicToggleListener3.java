/*
 * Handles a click by flipping the play screen's musicOn flag and passing the new value to the
 * music service. It also swaps the note icon to white for on and black for off, and saves the
 * value under music_on.
 */
package io.elrazo;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

class MusicToggleListener3 implements View.OnClickListener {
    final PlayScreen screen;
    final ImageView icon;
    final SharedPreferences prefs;

    MusicToggleListener3(PlayScreen screen, ImageView icon, SharedPreferences prefs) {
        this.screen = screen;
        this.icon = icon;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View v) {
        screen.musicOn = !screen.musicOn;
        // Skipped while the service is not bound or absent; the flag, icon and saved preference
        // still change.
        if (screen.serviceBound && screen.gameMusicService != null) {
            screen.gameMusicService.setAudible(screen.musicOn);
        }
        if (screen.musicOn) {
            icon.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(screen.context, R.drawable.ic_music_note_white_24dp));
        } else {
            icon.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(screen.context, R.drawable.ic_music_note_black_24dp));
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("music_on", screen.musicOn);
        editor.apply();
    }
}
