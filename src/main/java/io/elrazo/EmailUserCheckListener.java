/*
 * Starts a replace-account sequence once a database write completes. It deletes the given Firebase
 * user and hands off to SignOutCallback, which signs out, clears the local coins preference and
 * signs in again with the stored credential. The dialog, email, provider and name are carried
 * along so that SignInCallback can call completeSignIn.
 */
package io.elrazo;

import android.app.Dialog;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.database.DatabaseError;

class EmailUserCheckListener implements com.google.firebase.database.DatabaseReference.CompletionListener {
    final AuthCredential authCredential;
    final Dialog dialog;
    final String email;
    final String name;
    final String provider;
    final com.google.firebase.auth.FirebaseUser user;
    final MyAccountScreen screen;

    EmailUserCheckListener(MyAccountScreen screen, com.google.firebase.auth.FirebaseUser user, AuthCredential authCredential, Dialog dialog, String email, String provider, String name) {
        this.screen = screen;
        this.user = user;
        this.authCredential = authCredential;
        this.dialog = dialog;
        this.email = email;
        this.provider = provider;
        this.name = name;
    }

    @Override
    public void onComplete(DatabaseError databaseError, com.google.firebase.database.DatabaseReference databaseReference) {
        // The write's error is ignored, so the user is deleted whether or not the write succeeded.
        this.user.delete().addOnCompleteListener(new SignOutCallback(this));
    }
}
