/*
 * Runs as the last step of the delete, sign-out and re-sign-in sequence. When the new sign-in task
 * completes, it calls completeSignIn with the dialog, email, provider and name stored in
 * EmailUserCheckListener.
 */
package io.elrazo;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class SignInCallback implements OnCompleteListener {
    final SignOutCallback signOutCallback;

    SignInCallback(SignOutCallback signOutCallback) {
        this.signOutCallback = signOutCallback;
    }

    @Override
    public void onComplete(@android.support.annotation.NonNull Task mtask) {
        this.signOutCallback.checkListener.screen.completeSignIn(mtask, this.signOutCallback.checkListener.dialog, this.signOutCallback.checkListener.email, this.signOutCallback.checkListener.provider, this.signOutCallback.checkListener.name);
    }
}
