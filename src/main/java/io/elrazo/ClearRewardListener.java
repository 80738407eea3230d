package io.elrazo;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

class ClearRewardListener implements com.google.firebase.database.e {
    final PlayScreen screen;
    final int state;
    final LinearLayout rewardLayout;

    ClearRewardListener(PlayScreen screen, int state, LinearLayout rewardLayout) {
        this.screen = screen;
        this.state = state;
        this.rewardLayout = rewardLayout;
    }

    @Override
    public void a(com.google.firebase.database.c databaseError, com.google.firebase.database.d databaseReference) {
        // On success the multiplier takes the state; any error drops it to 1.
        if (databaseError == null) {
            screen.multiplier = state;
        } else {
            screen.multiplier = 1;
            // On error code -3 the reward data is cleared in the database, the "rb" preference is
            // removed and the reward row is hidden.
            if (databaseError.a() == -3) {
                // Permission denied: drop the stored reward state
                Map<String, Object> currentUserUpdates = new HashMap<>();
                currentUserUpdates.put("properties/rb", null);
                currentUserUpdates.put("rb_check", null);
                screen.userRef.a("users/uid/" + screen.userId).a(currentUserUpdates);
                PreferenceManager.getDefaultSharedPreferences(screen.context).edit().remove("rb").apply();
                rewardLayout.setVisibility(View.GONE);
            }
        }
    }
}
