/* Stand-in for Firebase Authentication's com.google.firebase.auth.GoogleAuthProvider, which can't be had here. */
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        // The access token is ignored here; Firebase keeps both tokens.
        return new AuthCredential("google.com", idToken);
    }
}
