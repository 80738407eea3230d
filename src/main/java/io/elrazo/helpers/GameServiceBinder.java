/*
 * Binder that hands its MusicService to whoever holds it, through getService().
 */
package io.elrazo.helpers;

import android.os.Binder;

public class GameServiceBinder extends Binder {
    final MusicService service;

    public GameServiceBinder(MusicService service) {
        this.service = service;
    }

    public MusicService getService() {
        return service;
    }
}
