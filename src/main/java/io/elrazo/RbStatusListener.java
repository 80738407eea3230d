/*
 * Completion callback for a database write: playMode becomes the requested status when the write
 * succeeds and falls back to 1 on any error.
 */
package io.elrazo;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;
import java.util.Map;

// Sets the play mode from the write result; on permission denied (-3) clears the stored "rb" data
class RbStatusListener implements DatabaseReference.CompletionListener {
  final VersusScreen screen;
  final int status;
  final LinearLayout rbPanel;

  RbStatusListener(VersusScreen screen, int status, LinearLayout rbPanel) {
    this.screen = screen;
    this.status = status;
    this.rbPanel = rbPanel;
  }

  @Override
  public void onComplete(DatabaseError error, DatabaseReference ref) {
    if (error == null) {
      screen.playMode = status;
    } else {
      screen.playMode = 1;
      if (error.getCode() == -3) {
        // Null values in updateChildren delete those paths in a single multi-path update, so both
        // entries are removed together.
        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put("properties/rb", null);
        childUpdates.put("rb_check", null);
        screen.rootRef.child("users/uid/" + screen.myUid).updateChildren(childUpdates);
        // The local copy is also removed and the panel hidden, so the device matches the cleared
        // server entries.
        PreferenceManager.getDefaultSharedPreferences(screen.context).edit().remove("rb").apply();
        rbPanel.setVisibility(View.GONE);
      }
    }
  }
}
