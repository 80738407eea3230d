/*
 * Releases the captured player when playback completes, so a one-shot player frees its resources
 * after finishing.
 */
package io.elrazo.helpers;

import android.media.MediaPlayer;

class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    final MusicService service;
    final MediaPlayer player;

    PlayerCompletionListener(MusicService service, MediaPlayer player) {
        this.service = service;
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        player.release();
    }
}
