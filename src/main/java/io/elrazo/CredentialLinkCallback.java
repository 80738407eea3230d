/*
 * Passes the result of an auth task to MyAccountScreen.completeSignIn, together with the progress
 * dialog, email, provider and display name captured when the callback was built. The task goes
 * through whether it succeeded or failed, because this callback never checks the outcome itself.
 */
package io.elrazo;

import android.app.Dialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class CredentialLinkCallback implements OnCompleteListener {
    final String credentialEmail;
    final String credentialProvider;
    final String displayName;
    final Dialog progress;
    final MyAccountScreen screen;

    CredentialLinkCallback(MyAccountScreen screen, Dialog progress, String credentialEmail, String credentialProvider, String displayName) {
        this.screen = screen;
        this.progress = progress;
        this.credentialEmail = credentialEmail;
        this.credentialProvider = credentialProvider;
        this.displayName = displayName;
    }

    @Override
    public void onComplete(@android.support.annotation.NonNull Task task) {
        this.screen.completeSignIn(task, this.progress, this.credentialEmail, this.credentialProvider, this.displayName);
    }
}
