/*
 * Polls on the given Handler until the Facebook profile is available. It then passes the task,
 * progress dialog, temporary name, the profile's first name and the provider to onSignInComplete.
 */
package io.elrazo;

import android.app.Dialog;
import android.os.Handler;

import com.facebook.Profile;
import com.google.android.gms.tasks.Task;

class ProfileWaitRunnable implements Runnable {
    final Handler messageHandler;
    final Dialog progress;
    final String provider;
    final String temporaryName;
    final Task task;
    final MyAccountScreen screen;

    ProfileWaitRunnable(MyAccountScreen screen, Handler messageHandler, Task task, Dialog progress, String temporaryName, String provider) {
        this.screen = screen;
        this.messageHandler = messageHandler;
        this.task = task;
        this.progress = progress;
        this.temporaryName = temporaryName;
        this.provider = provider;
    }

    @Override
    public void run() {
        // Re-check every 500 ms until the Facebook profile has been loaded.
        if (Profile.getCurrentProfile() == null) {
            // Each null check reschedules this same instance; there is no retry count, so polling
            // goes on as long as the profile stays null.
            this.messageHandler.postDelayed(this, 500);
            return;
        }
        // This clears any other pending posts of this runnable, so the sign-in is reported only
        // once.
        this.messageHandler.removeCallbacks(this);
        this.screen.onSignInComplete(this.task, this.progress, this.temporaryName, Profile.getCurrentProfile().getFirstName(), this.provider);
    }
}
