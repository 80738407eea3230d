/*
 * Turns a Facebook login result into a Firebase credential and passes it to checkExistingAccount
 * with provider facebook and a null third argument. A cancelled login does nothing. An error shows
 * the login-required message only when Google sign-in is disabled or no Firebase user is signed
 * in.
 */
package io.elrazo;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.google.firebase.auth.AuthCredential;

class FacebookLoginCallback implements FacebookCallback<com.facebook.login.LoginResult> {
    final MyAccountScreen screen;

    FacebookLoginCallback(MyAccountScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onSuccess(com.facebook.login.LoginResult loginResult) {
        AuthCredential credential = com.google.firebase.auth.FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken());
        this.screen.checkExistingAccount(credential, "facebook", null);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException error) {
        if (!this.screen.googleSignInEnabled || this.screen.auth.getCurrentUser() == null) {
            this.screen.showLoginRequired();
        }
    }
}
