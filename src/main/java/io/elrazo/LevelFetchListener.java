/*
 * Reacts to the room's level-and-winner data after a round: it removes the screen's level-winner
 * listener, reads the next level and, if none is set, forfeits and shows the disconnect dialog.
 * Otherwise it stores the level in the shared holder and re-registers this player under players,
 * chaining LevelDownloadCompletionListener, which downloads the level and then calls the success
 * or failure listener passed in here. Every step checks the shared cancel flag first.
 */
package io.elrazo;

import android.app.Dialog;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FileDownloadTask;

import java.util.HashMap;
import java.util.Map;

class LevelFetchListener implements ValueEventListener {
    final VersusScreen screen;
    /**
     * Element 0 becomes true when the user cancels; both callbacks here return at once when it is
     * set.
     */
    final boolean[] wasCancelled;
    /**
     * Element 0 carries the fetched level number on to the download and restart listeners.
     */
    final int[] levelHolder;
    final Dialog dialog;
    final OnSuccessListener<FileDownloadTask.TaskSnapshot> onSuccess;
    final OnFailureListener onFailure;

    LevelFetchListener(VersusScreen screen, boolean[] wasCancelled, int[] levelHolder, Dialog dialog,
            OnSuccessListener<FileDownloadTask.TaskSnapshot> onSuccess, OnFailureListener onFailure) {
        this.screen = screen;
        this.wasCancelled = wasCancelled;
        this.levelHolder = levelHolder;
        this.dialog = dialog;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (wasCancelled[0]) return;
        if (screen.levelWinnerRef != null && screen.levelWinnerListener != null) {
            screen.levelWinnerRef.removeEventListener(screen.levelWinnerListener);
        }
        if (dataSnapshot.child("level").getValue(Integer.class) == null) {
            screen.forfeited = true;
            screen.showDisconnectDialog();
        } else {
            levelHolder[0] = dataSnapshot.child("level").getValue(Integer.class);
            // A different next level makes this player's old position invalid for it, so that
            // position is deleted.
            if (levelHolder[0] != screen.level) {
                screen.roomRef.child(screen.roomPath + "/positions/" + screen.myUid).setValue(null);
            }
            // Runs only if the exit was not handled and no game listener is already listening;
            // markListening then stops a repeated data change from registering the player twice.
            if (!screen.exitHandled && (screen.gameListener == null || !screen.gameListener.isListening())) {
                if (screen.gameListener != null) {
                    screen.gameListener.markListening();
                }
                Map<String, Object> updates = new HashMap<>();
                updates.put("name", screen.chatName);
                updates.put("skin", screen.myCharacter);
                updates.put("rating", screen.myRating);

                // updateChildren writes only name, skin and rating, leaving any other children of
                // this player's entry as they are.
                screen.roomRef.child(screen.roomPath + "/players/" + screen.myUid).updateChildren(updates, new LevelDownloadCompletionListener(this));
            }
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // Unlike a missing level, a read error quits the room and cleans up instead of showing the
        // disconnect dialog.
        if (wasCancelled[0]) return;
        if (screen.levelWinnerRef != null && screen.levelWinnerListener != null) {
            screen.levelWinnerRef.removeEventListener(screen.levelWinnerListener);
        }
        if (!screen.isFinishing()) {
            dialog.dismiss();
        }
        screen.quitRoom();
        screen.cleanUp();
        screen.gameSounds.showError(databaseError.getCode(), 3);
    }
}
