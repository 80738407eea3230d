package io.elrazo;

import android.preference.PreferenceManager;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Completion listener for the rb_check write
 */
class RollbackCheckListener implements com.google.firebase.database.e
{
    final UserProfileListener listener;

    RollbackCheckListener(UserProfileListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void a(com.google.firebase.database.c error, com.google.firebase.database.d ref)
    {
        // -3: write rejected by the database
        if(error != null && error.a() == -3)
        {
            Map<String, Object> pending = new HashMap<>();
            // Null values delete both nodes in one update.
            pending.put("properties/rb", null);
            pending.put("rb_check", null);
            listener.screen.databaseRef.a("users/uid/" + listener.screen
                    .userId).a(pending);

            PreferenceManager.getDefaultSharedPreferences(listener.screen
                    .context).edit().remove("rb").apply();
            listener.screen.rankLayout.setVisibility(View.GONE);
        }
    }
}
