/*
 * Flips screen.soundOn on tap, shows the drawable for the new state and saves it under "sound_on"
 * in the given preferences; apply writes to disk in the background.
 */
package io.elrazo;

import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

class SoundToggleClick implements View.OnClickListener {
  final VersusScreen screen;
  final ImageView icon;
  final SharedPreferences prefs;

  SoundToggleClick(VersusScreen screen, ImageView icon, SharedPreferences prefs) {
    this.screen = screen;
    this.icon = icon;
    this.prefs = prefs;
  }

  @Override
  public void onClick(View v) {
    // Unlike the music toggle, this toggle changes only the flag, the icon and the preference; no
    // service is told.
    screen.soundOn = !screen.soundOn;
    if (screen.soundOn) {
      icon.setImageDrawable(ContextCompat.getDrawable(screen.context, 2131230951));
    } else {
      icon.setImageDrawable(ContextCompat.getDrawable(screen.context, 2131230950));
    }
    SharedPreferences.Editor prefsEditor = prefs.edit();
    prefsEditor.putBoolean("sound_on", screen.soundOn);
    prefsEditor.apply();
  }
}
