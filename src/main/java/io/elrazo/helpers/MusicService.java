/*
 * Android service that owns one looping background-music MediaPlayer, plus short-lived players for
 * one-off sounds. onStartCommand builds a fresh player on track1 and prepares it asynchronously.
 * The track and volume methods do nothing until it has run, because each one checks for a null
 * mediaPlayer. Every volume choice that consults settings reads the "music_on" preference, with a
 * default of true. Clients reach the service through the GameServiceBinder returned from onBind.
 */
package io.elrazo.helpers;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;

import io.elrazo.R;

public class MusicService extends Service {

    private static final int TRACK_ONE = 1;
    private static final int TRACK_TWO = 2;

    private final IBinder binder = new GameServiceBinder(this);
    MediaPlayer mediaPlayer;
    /**
     * Starts at 0, which matches neither track constant, so the first playTrack call with 1 or 2
     * passes the change check.
     */
    int currentTrack = 0;

    /**
     * Silences the music without touching the music_on preference; applyMusicVolume or
     * restoreVolume brings back the preferred level.
     */
    public void mute() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0, 0);
        }
    }

    public void playTrack(int track) {
        if (track != currentTrack && mediaPlayer != null) {
            // reset() returns the player to the idle state, which setDataSource requires once a
            // previous source has been set.
            mediaPlayer.reset();

            try {
                Uri songUri;
                // Any track other than 1 loads track2; for example, 3 plays track2.
                if (track == TRACK_ONE) {
                    songUri = Uri.parse("android.resource://" + getPackageName()
                            + "/" + R.raw.track1);
                } else {
                    songUri = Uri.parse("android.resource://" + getPackageName()
                            + "/" + R.raw.track2);
                }
                mediaPlayer.setDataSource(this, songUri);

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                boolean musicOn = preferences.getBoolean("music_on", true);

                if (musicOn) {
                    mediaPlayer.setVolume(1, 1);
                } else {
                    mediaPlayer.setVolume(0, 0);
                }
                mediaPlayer.setLooping(true);
                mediaPlayer.setOnPreparedListener(new PlayTrackPreparedListener(this,
                        track));
                // prepareAsync returns at once; the prepared callback goes to a
                // PlayTrackPreparedListener that receives the requested track.
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                // Failures are printed and swallowed, so the caller gets no signal and
                // currentTrack keeps its earlier value.
                e.printStackTrace();
            }
        }
    }

    public void setAudible(boolean isAudible) {
        if (mediaPlayer != null) {
            if (isAudible) {
                mediaPlayer.setVolume(1, 1);
            } else {
                mediaPlayer.setVolume(0, 0);
            }
        }
    }

    /**
     * Raises the volume only when music_on is true; when it is false, the current volume stays as
     * it is, unlike applyMusicVolume, which also mutes.
     */
    public void restoreVolume() {
        if (mediaPlayer != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            boolean musicOn = preferences.getBoolean("music_on", true);

            if (musicOn) {
                mediaPlayer.setVolume(1, 1);
            }
        }
    }

    /**
     * soundId is a raw resource id turned into an android.resource URI. Each call creates its own
     * MediaPlayer, separate from the music player, which is held only by the completion and
     * prepared listeners; this method works even before onStartCommand.
     */
    public void playSound(int soundId) {
        final MediaPlayer sound = new MediaPlayer();
        try {
            Uri uri = Uri.parse("android.resource://" + getPackageName()
                    + "/" + soundId);
            sound.setDataSource(this, uri);
            sound.setLooping(false);
            sound.setVolume(1, 1);
            sound.setOnCompletionListener(new PlayerCompletionListener(this,
                    sound));
            sound.setOnPreparedListener(new SoundPreparedListener(this, sound));
            sound.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyMusicVolume() {
        if (mediaPlayer != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            boolean musicOn = preferences.getBoolean("music_on", true);

            if (musicOn) {
                mediaPlayer.setVolume(1, 1);
            } else {
                mediaPlayer.setVolume(0, 0);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Nothing happens here if onStartCommand never ran.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command replaces the player and releases the previous one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();

        try {
            Uri uri = Uri.parse("android.resource://" + getPackageName()
                    + "/" + R.raw.track1);
            mediaPlayer.setDataSource(this, uri);
            mediaPlayer.setLooping(true);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            boolean musicOn = preferences.getBoolean("music_on", true);
            if (musicOn) {
                mediaPlayer.setVolume(1, 1);
            } else {
                mediaPlayer.setVolume(0, 0);
            }
            mediaPlayer.setOnPreparedListener(new StartPlaybackListener(this));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_NOT_STICKY means that if the system kills the service, it is not recreated unless
        // new start intents are pending.
        return START_NOT_STICKY;
    }
}
