/*
 * Receives the game mode's levels_properties. Unless the search was cancelled, it stores the
 * player limit, level count, attempt cap and query size on the session, records the start time and
 * queries the newest public rooms. Read errors close the dialog, let the screen sleep and report
 * the error.
 */
package io.elrazo;

import android.view.WindowManager;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

class LevelsLoadListener implements ValueEventListener {
    final PublicRoomJoiner session;

    LevelsLoadListener(PublicRoomJoiner session) {
        this.session = session;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (!session.isCancelled) {
            // Each property must exist, since the Integer is unboxed into an int field.
            session.maxAllowedPlayers = dataSnapshot.child("max_allowed_players").getValue(Integer.class);
            session.numOfLevels = dataSnapshot.child("num_of_levels").getValue(Integer.class);
            session.maxInactiveGames = dataSnapshot.child("max_inactive_games").getValue(Integer.class);
            session.randomQueryLimit = dataSnapshot.child("versus_random_query_limit").getValue(Integer.class);

            // startTime leaves -1 here, and from this point CancelSearchListener logs a cancel.
            session.startTime = System.currentTimeMillis();

            // limitToLast on timestamp keeps the randomQueryLimit most recently stamped rooms; for
            // example, a limit of 20 reads at most 20 rooms.
            Query csRef = session.database
                    .child("public_rooms/" + session.gameMode)
                    .orderByChild("timestamp")
                    .limitToLast(session.randomQueryLimit);

            csRef.addListenerForSingleValueEvent(new RoomsQueryListener(this));
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
        if (!session.isCancelled) {
            if (!session.mainScreen.isFinishing()) {
                session.progressDialog.dismiss();
            }

            session.mainScreen.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            int errorCode = error.getCode();
            session.mainScreen.soundPlayer.showError(errorCode, 2);
        }
    }
}
