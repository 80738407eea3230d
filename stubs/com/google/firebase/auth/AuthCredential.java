/* Stand-in for Firebase Authentication's com.google.firebase.auth.AuthCredential, which can't be had here: a provider and the token of its account. */
package com.google.firebase.auth;

public class AuthCredential {
    final String providerId;
    final String token;

    AuthCredential(String providerId, String token) {
        this.providerId = providerId;
        this.token = token;
    }
}
