/*
 * Reads optional h, m and ts values during account sign-in on MyAccountScreen and copies them into
 * the screen's rbHours, rbMinutes and rbTimestamp. It then hands the captured credential,
 * provider, progress dialog and display name to resolveCredential. If the read is cancelled, it
 * removes the screen's listeners and closes the progress dialog. It then shows error dialog 82 and
 * logs out of Facebook when that was the provider.
 */
package io.elrazo;

import android.app.Dialog;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class AccountCredentialListener implements ValueEventListener {
    final String credentialProvider;
    final String displayName;
    final AuthCredential phoneCredential;
    final Dialog progress;
    final MyAccountScreen screen;

    AccountCredentialListener(MyAccountScreen screen, AuthCredential phoneCredential, String credentialProvider, Dialog progress, String displayName) {
        this.screen = screen;
        this.phoneCredential = phoneCredential;
        this.credentialProvider = credentialProvider;
        this.progress = progress;
        this.displayName = displayName;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // m and ts are read only when h is present, so a snapshot that has m but no h leaves all
        // three screen fields unchanged.
        if (dataSnapshot.child("h").getValue(Integer.class) != null) {
            this.screen.rbHours = (Integer) dataSnapshot.child("h").getValue(Integer.class);
            if (dataSnapshot.child("m").getValue(Integer.class) != null) {
                this.screen.rbMinutes = (Integer) dataSnapshot.child("m").getValue(Integer.class);
            }
            if (dataSnapshot.child("ts").getValue(Long.class) != null) {
                this.screen.rbTimestamp = (Long) dataSnapshot.child("ts").getValue(Long.class);
            }
        }
        this.screen.resolveCredential(this.phoneCredential, this.credentialProvider, this.progress, this.displayName);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        this.screen.removeListeners();
        if (!this.screen.isFinishing()) {
            this.progress.dismiss();
        }
        this.screen.gameHelper.showErrorDialog(82);
        if (this.credentialProvider.equals("facebook")) {
            com.facebook.login.LoginManager.getInstance().logOut();
        }
    }
}
