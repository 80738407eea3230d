/*
 * Receives the newest public rooms of the mode, stores them newest first on the session and starts
 * the room walk. On a read error, unless the search was cancelled, it closes the dialog, lets the
 * screen sleep and reports the error.
 */
package io.elrazo;

import android.view.WindowManager;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Collections;

class RoomsQueryListener implements ValueEventListener {
    final LevelsLoadListener parent;

    RoomsQueryListener(LevelsLoadListener parent) {
        this.parent = parent;
    }

    @Override
    public void onDataChange(DataSnapshot sS) {
        for (DataSnapshot s : sS.getChildren()) {
            parent.session.rooms.add(s);
        }
        // Query results arrive in ascending timestamp order, so reversing puts the most recently
        // stamped room at index 0.
        Collections.reverse(parent.session.rooms);

        // Reset to -1 because searchRooms increments the index before reading.
        parent.session.roomIndex = -1;
        parent.session.roomCount = parent.session.rooms.size();

        parent.session.searchRooms();
    }

    @Override
    public void onCancelled(DatabaseError error) {
        if (!parent.session.isCancelled) {
            if (!parent.session.mainScreen.isFinishing()) {
                parent.session.progressDialog.dismiss();
            }

            parent.session.mainScreen.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            int errorCode = error.getCode();
            parent.session.mainScreen.soundPlayer.showError(errorCode, 1);
        }
    }
}
