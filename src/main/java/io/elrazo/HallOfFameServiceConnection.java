/*
 * Binds the hall of fame screen to the music service. On connect it takes the service from the
 * GameServiceBinder, marks it bound and restores its volume; on disconnect it only clears
 * serviceBound and leaves musicService set.
 */
package io.elrazo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import io.elrazo.helpers.GameServiceBinder;

class HallOfFameServiceConnection implements ServiceConnection {
    final HallOfFameScreen screen;

    HallOfFameServiceConnection(HallOfFameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        GameServiceBinder binder = (GameServiceBinder) service;
        screen.musicService = binder.getService();
        screen.serviceBound = true;
        if(screen.musicService!=null){
            screen.musicService.restoreVolume();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        screen.serviceBound = false;
    }
}
