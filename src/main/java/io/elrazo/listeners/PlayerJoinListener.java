/*
 * Watches the invited player's slot in the new room and acts once a name appears there. It then
 * logs the acceptance and stops the room listener, the timeout and the decline listener. Next it
 * downloads the room's level file into the app's files directory and hands over to
 * LevelDownloadSuccessListener3 or LevelDownloadFailureListener2. If the watch is cancelled, it
 * undoes the same listeners, deletes the room and reports the error.
 */
package io.elrazo.listeners;

import java.io.File;

import io.elrazo.R;

class PlayerJoinListener implements com.google.firebase.database.ValueEventListener {
    final InvitationWriteListener parent;
    /**
     * Element 0 becomes true on the first handled join, so later snapshots that carry a name are
     * ignored even if they arrive before the listener is removed.
     */
    final boolean[] joinedFlag;

    PlayerJoinListener(InvitationWriteListener invitationWriteListener, boolean[] joinedFlag) {
        this.parent = invitationWriteListener;
        this.joinedFlag = joinedFlag;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        // React only once, when the player's name first shows up in the room.
        if (!this.parent.parent.parent.parent.screen.cancelled && dataSnapshot.child("name").getValue(String.class) != null && !this.joinedFlag[0]) {
            // startTime is -1 once InviteDeclinedListener has shown the declined dialog, and in
            // that case no acceptance is logged.
            if (this.parent.parent.parent.parent.screen.startTime > -1) {
                this.parent.parent.parent.parent.screen.activity.analyticsLogger.logInviteDialog("accepted", this.parent.parent.parent.parent.screen.startTime);
            }
            this.parent.parent.parent.parent.screen.activity.roomRef.removeEventListener(this.parent.parent.parent.parent.screen.activity.roomListener);
            this.joinedFlag[0] = true;
            this.parent.parent.parent.parent.screen.statusText.setText(this.parent.parent.parent.parent.screen.activity.context.getString(R.string.loading_maze_status));
            if (!(this.parent.parent.parent.parent.screen.timeoutHandler == null || this.parent.parent.parent.parent.screen.timeoutTask == null)) {
                // Cancels the 100 second timeout armed by InvitationWriteListener.
                this.parent.parent.parent.parent.screen.timeoutHandler.removeCallbacks(this.parent.parent.parent.parent.screen.timeoutTask);
            }
            if (!(this.parent.parent.parent.parent.screen.activity.playersRef == null || this.parent.parent.parent.parent.screen.activity.playersListener == null)) {
                this.parent.parent.parent.parent.screen.activity.playersRef.removeEventListener(this.parent.parent.parent.parent.screen.activity.playersListener);
            }
            // The file name is fixed, so each download overwrites the previous level file.
            File file = new File(this.parent.parent.parent.parent.screen.activity.context.getFilesDir(), "current_level_a");
            // The storage path is levels/<game mode key>/<level>.txt; if level 7 was picked, the
            // file read is 7.txt under that key.
            com.google.firebase.storage.FirebaseStorage.getInstance().getReferenceFromUrl("gs://game-levels.example").child("levels/" + this.parent.parent.parent.roomId + "/" + this.parent.parent.level + ".txt").getFile(file).addOnSuccessListener(new LevelDownloadSuccessListener3(this)).addOnFailureListener(new LevelDownloadFailureListener2(this));
        }
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError firebaseError) {
        if (!this.parent.parent.parent.parent.screen.cancelled) {
            if (!(this.parent.parent.parent.parent.screen.timeoutHandler == null || this.parent.parent.parent.parent.screen.timeoutTask == null)) {
                this.parent.parent.parent.parent.screen.timeoutHandler.removeCallbacks(this.parent.parent.parent.parent.screen.timeoutTask);
            }
            if (!this.parent.parent.parent.parent.screen.activity.activity.isFinishing()) {
                this.parent.parent.parent.parent.screen.activity.opponentDialog.dismiss();
            }
            // Cleanup follows the join path, and this path then also deletes the created room
            // through invitationRef before reporting the error.
            this.parent.parent.parent.parent.screen.activity.roomRef.removeEventListener(this.parent.parent.parent.parent.screen.activity.roomListener);
            if (!(this.parent.parent.parent.parent.screen.activity.playersRef == null || this.parent.parent.parent.parent.screen.activity.playersListener == null)) {
                this.parent.parent.parent.parent.screen.activity.playersRef.removeEventListener(this.parent.parent.parent.parent.screen.activity.playersListener);
            }
            if (this.parent.parent.parent.parent.screen.invitationRef != null) {
                this.parent.parent.parent.parent.screen.invitationRef.setValue(null);
            }
            this.parent.parent.parent.parent.screen.activity.roomHelper.showError(firebaseError.getCode(), 15);
        }
    }
}
