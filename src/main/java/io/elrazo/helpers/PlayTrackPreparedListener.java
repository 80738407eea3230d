/*
 * Once a track is prepared, records its number as the service's current track and starts the
 * service's player if it is still set.
 */
package io.elrazo.helpers;

import android.media.MediaPlayer;

class PlayTrackPreparedListener implements MediaPlayer.OnPreparedListener {
    final MusicService service;
    final int track;

    PlayTrackPreparedListener(MusicService service, int track) {
        this.service = service;
        this.track = track;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        service.currentTrack = track;

        if (service.mediaPlayer != null) {
            service.mediaPlayer.start();
        }
    }
}
