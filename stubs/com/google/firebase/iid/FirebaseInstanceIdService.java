/*
 * Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceIdService, which can't be had here.
 * The local token never changes, so nothing calls onTokenRefresh but a test.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
