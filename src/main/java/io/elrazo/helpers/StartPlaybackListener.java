/*
 * When the main player is prepared, marks track 1 as current and starts the service's player if it
 * still exists.
 */
package io.elrazo.helpers;

import android.media.MediaPlayer;

class StartPlaybackListener implements MediaPlayer.OnPreparedListener {
    final MusicService service;

    StartPlaybackListener(MusicService service) {
        this.service = service;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        service.currentTrack = 1;

        if (service.mediaPlayer != null) {
            service.mediaPlayer.start();
        }
    }
}
