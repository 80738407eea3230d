/*
 * Reacts to a status node for the player on the play screen. It reads code, timestamp_up, kick_now
 * and kick_later, with defaults of 0, 0, false and false when a child is missing. A code above 9
 * either ends the game with an update-required message or records result 1. A zero code records
 * result 1. A negative code uses the kick flags either to end the game with a wait-until message
 * or to record result -1 with the stamp as its time. A recorded result goes to the game session
 * and, when present, to the invite listener.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class KickStatusListener implements ValueEventListener {

    final PlayScreen screen;

    KickStatusListener(PlayScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        int code = 0;
        // Each child is checked for null before it is read, because unboxing a null Integer, Long
        // or Boolean throws.
        if(dataSnapshot.child("code").getValue(Integer.class) != null) {
            code = dataSnapshot.child("code").getValue(Integer.class);
        }

        long stamp = 0;
        if(dataSnapshot.child("timestamp_up").getValue(Long.class) != null) {
            stamp = dataSnapshot.child("timestamp_up").getValue(Long.class);
        }

        boolean kickNow = false;
        if(dataSnapshot.child("kick_now").getValue(Boolean.class) != null) {
            kickNow = dataSnapshot.child("kick_now").getValue(Boolean.class);
        }

        boolean kickLater = false;
        if(dataSnapshot.child("kick_later").getValue(Boolean.class) != null) {
            kickLater = dataSnapshot.child("kick_later").getValue(Boolean.class);
        }

        // Codes 1 through 9 take neither inner branch and change nothing.
        if(code > 0) {
            if(9 < code) {
                // kick_now takes precedence over kick_later when both are true.
                if(kickNow) {
                    //kick now
                    screen.active = false;
                    screen.removeListeners();

                    screen.gameEnded = true;
                    screen.gameSession.showUpdateRequired();
                } else if (kickLater){
                    // resultTime is left as it was, so its existing value is the one reported.
                    screen.resultCode = 1;

                    screen.gameSession.notifyResult(screen.resultCode, screen.resultTime);

                    if(screen.inviteListener != null) {
                        screen.inviteListener.updatePlayerTime(screen.resultCode, screen.resultTime);
                    }
                }
            }
        } else if(code == 0) {
            screen.resultCode = 1;

            screen.gameSession.notifyResult(screen.resultCode, screen.resultTime);

            if(screen.inviteListener != null) {
                screen.inviteListener.updatePlayerTime(screen.resultCode, screen.resultTime);
            }
        } else if(kickNow) {
            screen.active = false;
            screen.removeListeners();

            screen.gameEnded = true;
            screen.gameSession.showUnavailableUntil(screen.getString(R.string.text_quit_other), stamp);
        } else if(kickLater) {
            // Example: code -1, kick_later true and timestamp_up 5000 set resultTime to 5000 and
            // resultCode to -1.
            screen.resultTime = stamp;
            screen.resultCode = -1;

            screen.gameSession.notifyResult(screen.resultCode, screen.resultTime);

            if(screen.inviteListener != null) {
                screen.inviteListener.updatePlayerTime(screen.resultCode, screen.resultTime);
            }
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {}
}
