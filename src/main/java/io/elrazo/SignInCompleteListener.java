/*
 * Handles the result of a sign-in task. On failure, or with no current user, it schedules
 * connectUser again after 500 ms. On success it points MainScreen's per-user database references
 * at the new uid, loads that user's data and attaches listeners.
 */
package io.elrazo;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class SignInCompleteListener implements OnCompleteListener {
    final MainScreen screen;

    SignInCompleteListener(MainScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onComplete(@NonNull Task task) {
        if (!task.isSuccessful() || screen.auth.getCurrentUser() == null) {
            // No retry is scheduled when Play services are not OK or the screen is inactive, so
            // the chain of attempts stops there.
            if (screen.playServicesOk) {
                Handler handler = new Handler();
                Runnable runnable = new DelayedRetryRunnable(this);
                if (screen.isActive) {
                    handler.postDelayed(runnable, 500);
                }
            }
        } else {
            // Sign in success, update key variables for data exchange and data retrieval
            screen.userId = screen.auth.getCurrentUser().getUid();
            // For uid abc this is users/uid/abc/properties; the invitation and daily_challenge
            // references sit beside it.
            screen.userPropertiesRef = screen.databaseRef.child("users/uid/" + screen.userId + "/properties");
            screen.invitationRef = screen.databaseRef.child("users/uid/" + screen.userId + "/invitation");
            screen.userDailyChallengeRef = screen.databaseRef.child("users/uid/" + screen.userId + "/daily_challenge");
            screen.loadUserData(screen.userId);
            screen.attachListeners();
        }
    }
}
