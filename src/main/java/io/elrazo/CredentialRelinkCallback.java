/*
 * Sends a finished auth task to MyAccountScreen.completeSignIn, along with the progress dialog,
 * email, provider and display name it was built with. It passes successful and failed tasks alike
 * and leaves all handling of the outcome to the screen method it calls.
 */
package io.elrazo;

import android.app.Dialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class CredentialRelinkCallback implements OnCompleteListener {
    final String credentialEmail;
    final String credentialProvider;
    final String displayName;
    final Dialog progress;
    final MyAccountScreen screen;

    CredentialRelinkCallback(MyAccountScreen screen, Dialog progress, String credentialEmail, String credentialProvider, String displayName) {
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
