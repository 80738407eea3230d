/*
 * Flips screen.musicOn on tap and passes the new state to the music service when one is bound. It
 * then swaps the icon between two drawables and saves the state under "music_on" in the given
 * preferences.
 */
package io.elrazo;

import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

class MusicToggleClick implements View.OnClickListener {
  final VersusScreen screen;
  final ImageView icon;
  final SharedPreferences prefs;

  MusicToggleClick(VersusScreen screen, ImageView icon, SharedPreferences prefs) {
    this.screen = screen;
    this.icon = icon;
    this.prefs = prefs;
  }

  @Override
  public void onClick(View v) {
    screen.musicOn = !screen.musicOn;
    // With no bound service, only the flag, the icon and the preference change.
    if (screen.serviceBound && screen.musicService != null) {
      screen.musicService.setAudible(screen.musicOn);
    }
    if (screen.musicOn) {
      icon.setImageDrawable(ContextCompat.getDrawable(screen.context, 2131230919));
    } else {
      icon.setImageDrawable(ContextCompat.getDrawable(screen.context, 2131230918));
    }
    SharedPreferences.Editor prefsEditor = prefs.edit();
    prefsEditor.putBoolean("music_on", screen.musicOn);
    prefsEditor.apply();
  }
}
