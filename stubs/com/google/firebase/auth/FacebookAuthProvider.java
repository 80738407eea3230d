/* Stand-in for Firebase Authentication's com.google.firebase.auth.FacebookAuthProvider, which can't be had here. */
package com.google.firebase.auth;

public class FacebookAuthProvider {
    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken);
    }
}
