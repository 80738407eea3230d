/*
 * Sets serviceBound on the screen to true once the service connects, and to false after an
 * unexpected disconnect.
 */
package io.elrazo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import io.elrazo.helpers.GameServiceBinder;

/**
 * Keeps the bound music service on the screen and calls restoreVolume on it once connected.
 */
class ProfileServiceConnection implements ServiceConnection {
    final MyAccountScreen screen;

    ProfileServiceConnection(MyAccountScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.screen.musicService = ((GameServiceBinder) service).getService();
        this.screen.serviceBound = true;
        // restoreVolume runs only when getService returned a service, yet serviceBound is set to
        // true either way.
        if (this.screen.musicService != null) {
            this.screen.musicService.restoreVolume();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.screen.serviceBound = false;
    }
}
