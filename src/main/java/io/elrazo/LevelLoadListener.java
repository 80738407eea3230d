/*
 * Waits for the current level entry to name a level, then downloads that level's file from storage
 * into a local file and hands the outcome to the given success and failure listeners. The level
 * number is stored in levelRef[0], so a success listener holding the same array can read it. Once
 * flags[0] is set, both the data path and the cancel path do nothing. A cancelled read closes the
 * dialog, removes the screen's listeners and shows the database error.
 */
package io.elrazo;

import android.app.Dialog;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;

class LevelLoadListener implements ValueEventListener {


    final PlayScreen screen;
    final boolean[] flags;
    final int[] levelRef;
    final OnSuccessListener<FileDownloadTask.TaskSnapshot> successListener;
    final OnFailureListener failureListener;
    final Dialog dialog;

    LevelLoadListener(PlayScreen screen, boolean[] flags, int[] levelRef,
                      OnSuccessListener<FileDownloadTask.TaskSnapshot> successListener, OnFailureListener failureListener, Dialog dialog) {
        this.screen = screen;
        this.flags = flags;
        this.levelRef = levelRef;
        this.successListener = successListener;
        this.failureListener = failureListener;
        this.dialog = dialog;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        if(!flags[0]) {
            // Without a level the listener stays attached and waits for one to be written.
            if (dataSnapshot.child("level").getValue() == null) return;
            levelRef[0] = dataSnapshot.child("level").getValue(Integer.class);

            // Detaching as soon as the first level arrives keeps later level changes from starting
            // a second download.
            screen.currentLevelRef.removeEventListener(screen.currentLevelListener);

            StorageReference storageRef = FirebaseStorage.getInstance().getReferenceFromUrl("gs://YOUR_PROJECT_ID.appspot.com");
            // Example: gameMode 2 and level 7 fetch levels/2/7.txt from the bucket root.
            StorageReference pathReference = storageRef.child("levels/" + screen.gameMode + "/" + levelRef[0] + ".txt");
            // The file is saved as current_level_a in the app's files directory.
            pathReference.getFile(new File(screen.getFilesDir(), "current_level_a"))
                    .addOnSuccessListener(successListener)
                    .addOnFailureListener(failureListener);
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        if(!flags[0]) {
            // Detaching here also stops any further onDataChange calls for this listener.
            screen.currentLevelRef.removeEventListener(screen.currentLevelListener);

            if(!screen.isFinishing()) {
                dialog.dismiss();
            }
            screen.removeListeners();

            // The database error code is shown along with the value 3 passed to showError.
            screen.gameSession.showError(databaseError.getCode(), 3);
        }
    }

}
