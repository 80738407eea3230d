/*
 * Binds the screen to a music service: on connect it stores the service from the binder, sets the
 * bound flag and plays track 2; on disconnect it clears the flag.
 */
package io.elrazo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import io.elrazo.helpers.GameServiceBinder;

class VersusServiceConnection implements ServiceConnection {
    final VersusScreen screen;

    VersusServiceConnection(VersusScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast expects the bound service to return a GameServiceBinder.
        GameServiceBinder serviceBinder = (GameServiceBinder) service;
        screen.musicService = serviceBinder.getService();
        screen.serviceBound = true;
        if (screen.musicService != null) {
            screen.musicService.playTrack(2);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        screen.serviceBound = false;
    }
}
