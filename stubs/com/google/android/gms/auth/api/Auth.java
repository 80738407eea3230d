/*
 * Stand-in for Google Sign-In's com.google.android.gms.auth.api.Auth, which can't be had here. The sign-in
 * service is not rebuilt: the result of a sign-in is the account that the system properties elrazo.account.id
 * and elrazo.account.name name, and a sign-in ends as cancelled when none is set.
 */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class Auth {
    /** The key under which a GoogleApiClient.Builder takes the sign-in options. */
    public static final Object GOOGLE_SIGN_IN_API = new Object();

    public static class GoogleSignInApi {
        public static Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("google_sign_in");
        }

        public static GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String id = System.getProperty("elrazo.account.id");
            return new GoogleSignInResult(id == null ? null
                    : new GoogleSignInAccount(id, System.getProperty("elrazo.account.name")));
        }
    }
}
