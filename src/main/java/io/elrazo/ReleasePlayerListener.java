/*
 * Releases the captured MediaPlayer when playback completes. The player passed to the callback is
 * not used, so each instance is tied to one player.
 */
package io.elrazo;

import android.media.MediaPlayer;

class ReleasePlayerListener implements MediaPlayer.OnCompletionListener {

    final ShopScreen screen;
    final MediaPlayer player;

    ReleasePlayerListener(ShopScreen screen, MediaPlayer mp) {
        this.screen = screen;
        this.player = mp;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        player.release();
    }
}
