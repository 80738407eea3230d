/* Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInResult, which can't be had here: a sign-in with no account was cancelled. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
