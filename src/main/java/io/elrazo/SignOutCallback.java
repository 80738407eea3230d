/*
 * Runs when the deletion of the old user completes, whether it succeeded or not. It signs out,
 * removes the local coins preference and signs in again with the stored credential, handing the
 * result to SignInCallback.
 */
package io.elrazo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class SignOutCallback implements OnCompleteListener {
    final EmailUserCheckListener checkListener;

    SignOutCallback(EmailUserCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    @Override
    public void onComplete(@android.support.annotation.NonNull Task task) {
        this.checkListener.screen.auth.signOut();
        SharedPreferences.Editor coinsEditor = PreferenceManager.getDefaultSharedPreferences(this.checkListener.screen.context).edit();
        coinsEditor.remove("coins");
        coinsEditor.apply();
        // The screen's context is passed as an Activity, so the Tasks API ties this completion
        // listener to that activity's lifecycle.
        this.checkListener.screen.auth.signInWithCredential(this.checkListener.authCredential).addOnCompleteListener((Activity) this.checkListener.screen.context, new SignInCallback(this));
    }
}
