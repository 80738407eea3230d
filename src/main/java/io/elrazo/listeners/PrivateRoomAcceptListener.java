/*
 * Waits for the invitee to accept a private room by watching their player node. When a name
 * appears, it logs the wait time, stops watching, cancels the timeout and the players watcher, and
 * downloads the level file into app storage. LevelDownloadSuccessListener2 or
 * LevelDownloadFailureListener handles the result of the download. If the read is cancelled, it
 * tears down the same state and reports an error.
 */
package io.elrazo.listeners;

import java.io.File;

import io.elrazo.R;

class PrivateRoomAcceptListener implements com.google.firebase.database.ValueEventListener {

    final PrivateRoomJoinListener joinListener;
    /**
     * Created by PrivateRoomJoinListener; set true on the first accept so that repeated events
     * cannot start a second download.
     */
    final boolean[] handled;

    PrivateRoomAcceptListener(PrivateRoomJoinListener joinListener, boolean[] acceptedOrRejected) {
        this.joinListener = joinListener;
        this.handled = acceptedOrRejected;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        if (!joinListener.search.owner.cancelled) {
            // A node with a string name child counts as accepted; any other change is ignored.
            if ((dataSnapshot.child("name").getValue(String.class) != null) && !this.handled[0]) {
                // A timeoutMillis of -1 means the timing was already reported or never started, so no
                // "accepted" event is logged.
                if (joinListener.search.owner.timeoutMillis > -1) {
                    joinListener.search.owner.owner.analyticsLogger.logInviteDialog("accepted", joinListener.search.owner.timeoutMillis);
                }
                // The listener removes itself after the first accept, while handled[0] guards
                // against events that were already queued.
                joinListener.search.owner.owner.roomRef.removeEventListener(joinListener.search.owner.owner.roomListener);
                handled[0] = true;
                joinListener.search.owner.countdownView.setText(joinListener.search.owner.owner.context.getString(R.string.state_starting));
                joinListener.search.owner.timeoutHandler.removeCallbacks(joinListener.search.owner.timeoutTask);
                if ((joinListener.search.owner.owner.playersRef != null) && (joinListener.search.owner.owner.playersListener != null)) {
                    joinListener.search.owner.owner.playersRef.removeEventListener(joinListener.search.owner.owner.playersListener);
                }
                // The file is saved as current_level_a, or as current_level_b in game mode 1, and
                // the letter is passed on as levelLetter.
                String storageLevel = "a";
                if (joinListener.search.owner.owner.gameMode == 1) {
                    storageLevel = "b";
                }
                // For example, roomId 7 and levelNumber 3 download levels/7/3.txt into the app
                // files directory.
                com.google.firebase.storage.FirebaseStorage.getInstance().getReferenceFromUrl("gs://YOUR_PROJECT_ID.appspot.com").child("levels/" + joinListener.search.roomId + "/" + joinListener.search.levelNumber + ".txt").getFile(new File(joinListener.search.owner.owner.context.getFilesDir(), "current_level_" + storageLevel)).addOnSuccessListener(new LevelDownloadSuccessListener2(this, storageLevel)).addOnFailureListener(new LevelDownloadFailureListener(this));
            }
        }
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
        // Runs the same teardown as a failed accept and reports the error with value 11; the
        // timeout is cancelled first so it cannot fire after the error.
        if (!joinListener.search.owner.cancelled) {
            joinListener.search.owner.timeoutHandler.removeCallbacks(joinListener.search.owner.timeoutTask);
            if (!joinListener.search.owner.owner.activity.isFinishing()) {
                joinListener.search.owner.owner.leaveDialog.dismiss();
            }
            joinListener.search.owner.owner.roomRef.removeEventListener(joinListener.search.owner.owner.roomListener);
            if ((joinListener.search.owner.owner.playersRef != null) && (joinListener.search.owner.owner.playersListener != null)) {
                joinListener.search.owner.owner.playersRef.removeEventListener(joinListener.search.owner.owner.playersListener);
            }
            if (joinListener.search.owner.roomRef != null) {
                joinListener.search.owner.roomRef.setValue(null);
            }
            joinListener.search.owner.owner.roomHelper.showError(databaseError.getCode(), 11);
        }
    }
}
