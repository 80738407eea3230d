/*
 * Handles a click by starting the Google sign-in flow from the account screen, using request code
 * 9001 so the result returns to that screen's onActivityResult. If no activity can handle the
 * intent, it shows a sign-in-failed toast instead.
 */
package io.elrazo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

class SignInClickListener2 implements View.OnClickListener {
    final MyAccountScreen screen;
    final com.google.android.gms.common.api.GoogleApiClient client;

    SignInClickListener2(MyAccountScreen screen, com.google.android.gms.common.api.GoogleApiClient client) {
        this.screen = screen;
        this.client = client;
    }

    @Override
    public void onClick(View v) {
        Intent intent = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(client);
        try {
            screen.startActivityForResult(intent, 9001);
        } catch (ActivityNotFoundException e) {
            screen.gameHelper.showToast(screen.getString(R.string.sign_in_failed), 1, -1);
        }
    }
}
