/*
 * Reads data during sign-in, copies each child into the screen's gameWinnings map and decides
 * whether sign-in may go on. The screen's retryCount is shared state. While it is 0 the children
 * are copied and counted. A positive count leads to signInWithCredential with the captured
 * credential data. If the count stays 0, or the read is cancelled, listeners are removed, the
 * progress dialog is closed, an error is shown and a Facebook session is logged out.
 */
package io.elrazo;

import android.app.Dialog;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Iterator;

class AccountLinkListener implements ValueEventListener {
    final String credentialProvider;
    final String displayName;
    final AuthCredential phoneCredential;
    final Dialog progress;
    final MyAccountScreen screen;

    AccountLinkListener(MyAccountScreen screen, AuthCredential phoneCredential, String credentialProvider, Dialog progress, String displayName) {
        this.screen = screen;
        this.phoneCredential = phoneCredential;
        this.credentialProvider = credentialProvider;
        this.progress = progress;
        this.displayName = displayName;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        int childCount = 0;
        // Children are copied only while retryCount is still 0; once it is positive, a later call
        // skips the copy and goes straight to sign-in.
        if (this.screen.retryCount == 0) {
            Iterator it = dataSnapshot.getChildren().iterator();
            while (it.hasNext()) {
                DataSnapshot child = (DataSnapshot) it.next();
                childCount++;
                this.screen.gameWinnings.put(child.getKey(), child.getValue());
            }
            this.screen.retryCount = childCount;
        }
        if (this.screen.retryCount > 0) {
            this.screen.signInWithCredential(this.phoneCredential, this.credentialProvider, this.progress, this.displayName);
            return;
        }
        // Reached only when retryCount is 0 after the copy step; for example, an empty snapshot
        // gives childCount 0 and ends here with error dialog 58.
        this.screen.removeListeners();
        if (!this.screen.isFinishing()) {
            this.progress.dismiss();
        }
        this.screen.gameHelper.showErrorDialog(58);
        if (this.credentialProvider.equals("facebook")) {
            com.facebook.login.LoginManager.getInstance().logOut();
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        this.screen.removeListeners();
        if (!this.screen.isFinishing()) {
            this.progress.dismiss();
        }
        this.screen.gameHelper.showError(databaseError.getCode(), 2);
        if (this.credentialProvider.equals("facebook")) {
            com.facebook.login.LoginManager.getInstance().logOut();
        }
    }
}
