/*
 * Receives Google API client connection failures for the account screen and drops them, so a
 * failed connection shows nothing and triggers no retry.
 */
package io.elrazo;

import android.support.annotation.NonNull;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

class GoogleConnectionFailureListener implements GoogleApiClient.OnConnectionFailedListener {
    final MyAccountScreen screen;

    GoogleConnectionFailureListener(MyAccountScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        // Connection failures are ignored
    }
}
