/*
 * Starts the captured player once it is prepared, independent of the service's main player and
 * track state.
 */
package io.elrazo.helpers;

import android.media.MediaPlayer;

class SoundPreparedListener implements MediaPlayer.OnPreparedListener {
    final MusicService service;
    final MediaPlayer player;

    SoundPreparedListener(MusicService service, MediaPlayer player) {
        this.service = service;
        this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        player.start();
    }
}
