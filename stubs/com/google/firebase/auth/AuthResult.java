/* Stand-in for Firebase Authentication's com.google.firebase.auth.AuthResult (the result of a sign-in; the code reads the user from FirebaseAuth), which can't be had here. */
package com.google.firebase.auth;

public class AuthResult {
    AuthResult() {
    }
}
