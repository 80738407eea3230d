/*
 * Holds the binding callbacks for the music service. On connect, it casts the binder to
 * GameServiceBinder, stores the service on the play screen, sets serviceBound and applies the
 * music volume. On disconnect, it only clears serviceBound.
 */
package io.elrazo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import io.elrazo.helpers.GameServiceBinder;

class GameServiceConnection implements ServiceConnection {
    final PlayScreen screen;

    GameServiceConnection(PlayScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        GameServiceBinder serviceBinder = (GameServiceBinder) binder;
        screen.gameMusicService = serviceBinder.getService();
        screen.serviceBound = true;
        if (screen.gameMusicService != null) {
            screen.gameMusicService.applyMusicVolume();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        screen.serviceBound = false;
    }
}
