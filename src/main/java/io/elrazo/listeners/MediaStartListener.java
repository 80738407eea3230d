/*
 * Starts the MediaPlayer stored at construction as soon as its preparation finishes; it does not
 * use the player passed to the callback.
 */
package io.elrazo.listeners;

import android.media.MediaPlayer;

class MediaStartListener implements MediaPlayer.OnPreparedListener
{
	final InviteManager owner;
	final MediaPlayer player;

	MediaStartListener(InviteManager owner, MediaPlayer player)
	{
		this.owner = owner;
		this.player = player;
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer)
	{
		player.start();
	}
}
