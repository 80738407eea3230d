/*
 * Reacts to a status node holding code, timestamp_up, kick_now and kick_later, each defaulting to
 * 0 or false when absent. It decides whether play stops at once, is flagged through
 * screen.errorCode, or goes on unchanged. Stopping clears gameActive, detaches the screen's
 * listeners and shows a message.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class DailyChallengeStatusListener implements ValueEventListener {
    final DailyChallengeScreen screen;

    DailyChallengeStatusListener(DailyChallengeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        int code = 0;
        long timeStampUp = 0;
        boolean kickNow = false;
        boolean kickLater = false;
        if(dataSnapshot.child("code").getValue(Integer.class)!=null){
            code = dataSnapshot.child("code").getValue(Integer.class);
        }
        if(dataSnapshot.child("timestamp_up").getValue(Long.class)!=null){
            timeStampUp = dataSnapshot.child("timestamp_up").getValue(Long.class);
        }
        if(dataSnapshot.child("kick_now").getValue(Boolean.class)!=null){
            kickNow = dataSnapshot.child("kick_now").getValue(Boolean.class);
        }
        if(dataSnapshot.child("kick_later").getValue(Boolean.class)!=null){
            kickLater = dataSnapshot.child("kick_later").getValue(Boolean.class);
        }
        // Three cases by the sign of code: a positive code acts only above 9; zero always sets
        // errorCode to 1; a negative code uses the kick flags, with timestamp_up shown in the
        // message or saved for later. For example, code 12 with kick_now stops play, while code 5
        // does nothing.
        if(code>0){
            if(9<code){
                if(kickNow){
                    screen.gameActive = false;
                    screen.detachListeners();
                    screen.toastHelper.showUpdateRequired();
                } else if(kickLater){
                    screen.errorCode = 1;
                }
            }
        } else if(code==0){
            screen.errorCode = 1;
        } else if(kickNow){
            screen.gameActive = false;
            screen.detachListeners();
            screen.toastHelper.showUnavailableUntil(screen.getString(R.string.connection_start_up), timeStampUp);
        } else if(kickLater){
            screen.errorTimestamp = timeStampUp;
            screen.errorCode = -1;
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {}
}
