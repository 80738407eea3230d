/*
 * Handles the outcome of the rb_check write started by UserProfileListener. When that write fails
 * with code -3, it deletes properties/rb and rb_check for the user in one multi-path update,
 * removes the local "rb" preference and hides the rank layout. Any other outcome, including
 * success, changes nothing.
 */
package io.elrazo;

import android.preference.PreferenceManager;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Completion listener for the rb_check write
 */
class RollbackCheckListener implements com.google.firebase.database.DatabaseReference.CompletionListener
{
    final UserProfileListener listener;

    RollbackCheckListener(UserProfileListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onComplete(com.google.firebase.database.DatabaseError error, com.google.firebase.database.DatabaseReference ref)
    {
        // -3: write rejected by the database
        if(error != null && error.getCode() == -3)
        {
            Map<String, Object> pending = new HashMap<>();
            // A null value in updateChildren deletes that child, and both deletions go through as
            // one atomic update.
            pending.put("properties/rb", null);
            pending.put("rb_check", null);
            listener.screen.databaseRef.child("users/uid/" + listener.screen
                    .userId).updateChildren(pending);

            PreferenceManager.getDefaultSharedPreferences(listener.screen
                    .context).edit().remove("rb").apply();
            listener.screen.rankLayout.setVisibility(View.GONE);
        }
    }
}
