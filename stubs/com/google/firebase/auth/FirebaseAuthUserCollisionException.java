/* Stand-in for Firebase Authentication's com.google.firebase.auth.FirebaseAuthUserCollisionException (an account that is another user's), which can't be had here. */
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {
    FirebaseAuthUserCollisionException(String errorCode, String message) {
        super(errorCode, message);
    }
}
