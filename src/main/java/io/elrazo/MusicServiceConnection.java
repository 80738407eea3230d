/*
 * Receives the bound music service for MainScreen, storing it and setting musicBound.
 */
package io.elrazo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import io.elrazo.helpers.GameServiceBinder;

class MusicServiceConnection implements ServiceConnection {
    final MainScreen screen;

    MusicServiceConnection(MainScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast requires the binder to be a GameServiceBinder; any other binder throws
        // ClassCastException.
        GameServiceBinder binder = (GameServiceBinder) service;
        screen.musicService = binder.getService();
        screen.musicBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared; musicService keeps its last reference.
        screen.musicBound = false;
    }
}
