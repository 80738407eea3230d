/*
 * Reads a status node holding a code, a timestamp and two kick flags. It either removes the player
 * from the game at once, or records a deferred kick in resultCode for RoundEndController to apply
 * at round end.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class KickListener implements ValueEventListener {

    final VersusScreen screen;

    KickListener(VersusScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        int code;
        long timestampUp;
        boolean kickNow;
        boolean kickLater;

        // Each missing child takes a default: code 0, timestamp 0 and both flags false.
        if (dataSnapshot.child("code").getValue(Integer.class) != null) {
            code = dataSnapshot.child("code").getValue(Integer.class);
        } else {
            code = 0;
        }
        if (dataSnapshot.child("timestamp_up").getValue(Long.class) != null) {
            timestampUp = dataSnapshot.child("timestamp_up").getValue(Long.class);
        } else {
            timestampUp = 0;
        }
        if (dataSnapshot.child("kick_now").getValue(Boolean.class) != null) {
            kickNow = dataSnapshot.child("kick_now").getValue(Boolean.class);
        } else {
            kickNow = false;
        }
        if (dataSnapshot.child("kick_later").getValue(Boolean.class) != null) {
            kickLater = dataSnapshot.child("kick_later").getValue(Boolean.class);
        } else {
            kickLater = false;
        }

        // Example: code 12 with kick_now stops the game and shows update required, and with
        // kick_later it sets resultCode 1; codes 1 to 9 change nothing; code 0, including a
        // missing code, sets resultCode 1 whatever the flags; code -1 with kick_now shows the
        // kicked message until timestampUp, and with kick_later it stores that timestamp and sets
        // resultCode -1.
        if (code > 0) {
            if (9 < code) {
                if (kickNow) {
                    screen.gameRunning = false;
                    screen.cleanUp();
                    screen.forfeited = true;
                    screen.gameSounds.showUpdateRequired();
                } else if (kickLater) {
                    screen.resultCode = 1;
                }
            }
        } else {
            if (code == 0) {
                screen.resultCode = 1;
            } else {
                if (kickNow) {
                    screen.gameRunning = false;
                    screen.cleanUp();
                    screen.forfeited = true;
                    screen.gameSounds.showUnavailableUntil(screen.getString(R.string.userInfo_kicked), timestampUp);
                } else if (kickLater) {
                    // prizeAmount carries the timestamp so RoundEndController can show the
                    // kicked-until message at round end.
                    screen.prizeAmount = timestampUp;
                    screen.resultCode = -1;
                }
            }
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
