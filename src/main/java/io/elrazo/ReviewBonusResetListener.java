/*
 * Completion callback for a database write made from DailyChallengeScreen. On success the given
 * result goes into the screen's saveFlag, and on any error saveFlag becomes 1. For error code -3
 * it also deletes the rb property and rb_check under the user, removes the rb preference on the
 * device and hides the given layout.
 */
package io.elrazo;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

class ReviewBonusResetListener implements com.google.firebase.database.DatabaseReference.CompletionListener {

    final DailyChallengeScreen screen;
    final int result;
    final LinearLayout rbLayout;

    ReviewBonusResetListener(DailyChallengeScreen screen, int result,
                             LinearLayout rbLayout) {
        this.screen = screen;
        this.result = result;
        this.rbLayout = rbLayout;
    }

    public void onComplete(com.google.firebase.database.DatabaseError databaseError, com.google.firebase.database.DatabaseReference
            dataSnapshot) {
        if (databaseError == null) {
            screen.saveFlag = result;
        } else {
            // Set before the code is checked, so every error, whatever its code, leaves saveFlag
            // at 1.
            screen.saveFlag = 1;
            if (databaseError.getCode() == -3) {
                Map<String, Object> resetMap2 = new HashMap<>();
                resetMap2.put("properties/rb", null);
                resetMap2.put("rb_check", null);
                screen.database.child("users/uid/" + screen.userId).updateChildren(resetMap2);
                PreferenceManager.getDefaultSharedPreferences(screen.context).edit().remove("rb").apply();
                rbLayout.setVisibility(View.GONE);
            }
        }
    }
}
