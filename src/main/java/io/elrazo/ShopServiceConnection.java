/*
 * Tracks the shop screen's binding to the music service. On connect, it takes the service from the
 * binder, marks it bound and restores its volume. On disconnect, it only clears the bound flag.
 */
package io.elrazo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import io.elrazo.helpers.GameServiceBinder;

class ShopServiceConnection implements ServiceConnection {

    final ShopScreen screen;

    ShopServiceConnection(ShopScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast requires the bound service to return a GameServiceBinder; any other binder
        // throws ClassCastException.
        GameServiceBinder binder = (GameServiceBinder) service;

        //get service
        screen.musicService = binder.getService();
        screen.musicBound = true;

        if(screen.musicService != null) {
            screen.musicService.restoreVolume();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        screen.musicBound = false;
    }
}
