/*
 * Releases the MediaPlayer stored at construction once playback completes; it does not use the
 * player passed to the callback.
 */
package io.elrazo.listeners;

import android.media.MediaPlayer;

class MediaReleaseListener implements MediaPlayer.OnCompletionListener
{
	final InviteManager owner;
	final MediaPlayer player;

	MediaReleaseListener(InviteManager owner, MediaPlayer player)
	{
		this.owner = owner;
		this.player = player;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer)
	{
		player.release();
	}
}
