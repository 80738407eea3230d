/*
 * Tracks the screen's binding to the music service. On connect it takes the service from the
 * GameServiceBinder, marks it bound and restores the volume if a service came back. On disconnect
 * it only clears serviceBound and leaves musicService set.
 */
package io.elrazo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import io.elrazo.helpers.GameServiceBinder;

/**
 * Service connection listener
 */
class InvitationsServiceConnection implements ServiceConnection
{
    final InvitationsScreen screen;

    InvitationsServiceConnection(InvitationsScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service)
    {
        // The cast requires the service to return a GameServiceBinder from onBind; any other
        // binder type throws ClassCastException.
        GameServiceBinder binder = (GameServiceBinder) service;
        screen.musicService = binder.getService();
        screen.serviceBound = true;

        if(screen.musicService != null)
        {
            screen.musicService.restoreVolume();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        screen.serviceBound = false;
    }
}
