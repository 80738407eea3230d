/* Stand-in for Play services' com.google.android.gms.common.GoogleApiAvailability, which can't be had here: Play services are always there. */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    /** The Play services version the app is built for; no version is checked here. */
    public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 0;
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
