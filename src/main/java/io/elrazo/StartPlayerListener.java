/*
 * Starts the captured MediaPlayer once preparation completes, rather than the player passed to the
 * callback.
 */
package io.elrazo;

import android.media.MediaPlayer;

class StartPlayerListener implements MediaPlayer.OnPreparedListener {

    final ShopScreen screen;
    final MediaPlayer player;

    StartPlayerListener(ShopScreen screen, MediaPlayer mp) {
        this.screen = screen;
        this.player = mp;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        player.start();
    }
}
