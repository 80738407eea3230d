/*
 * Handles completion of a database write by setting the play screen's reward multiplier to state
 * on success and to 1 on any error. On error code -3 it also removes the stored reward in three
 * places: the user's database record, the local preference rb and the visible reward row.
 */
package io.elrazo;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

class ClearRewardListener implements com.google.firebase.database.DatabaseReference.CompletionListener {
    final PlayScreen screen;
    final int state;
    final LinearLayout rewardLayout;

    ClearRewardListener(PlayScreen screen, int state, LinearLayout rewardLayout) {
        this.screen = screen;
        this.state = state;
        this.rewardLayout = rewardLayout;
    }

    @Override
    public void onComplete(com.google.firebase.database.DatabaseError databaseError, com.google.firebase.database.DatabaseReference databaseReference) {
        if (databaseError == null) {
            screen.multiplier = state;
        } else {
            screen.multiplier = 1;
            if (databaseError.getCode() == -3) {
                // Permission denied: drop the stored reward state
                Map<String, Object> currentUserUpdates = new HashMap<>();
                // Writing null through updateChildren deletes both child paths in one update.
                currentUserUpdates.put("properties/rb", null);
                currentUserUpdates.put("rb_check", null);
                screen.userRef.child("users/uid/" + screen.userId).updateChildren(currentUserUpdates);
                PreferenceManager.getDefaultSharedPreferences(screen.context).edit().remove("rb").apply();
                rewardLayout.setVisibility(View.GONE);
            }
        }
    }
}
