/*
 * Handles the write that created a new public room. If the search was cancelled, a successful
 * write is undone by deleting the room. A failed write closes the dialog and reports the error.
 * Otherwise it downloads the room's level file into the app's files directory and hands the result
 * to the create download listeners.
 */
package io.elrazo;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;

class RoomCreateCompleteListener implements DatabaseReference.CompletionListener {
    final PublicRoomJoiner session;
    final int thisLevel;
    final String myUserName2;
    final String myChatName2;

    RoomCreateCompleteListener(PublicRoomJoiner session, int thisLevel, String myUserName2, String myChatName2) {
        this.session = session;
        this.thisLevel = thisLevel;
        this.myUserName2 = myUserName2;
        this.myChatName2 = myChatName2;
    }

    @Override
    public void onComplete(DatabaseError error, DatabaseReference dR) {
        // If the search was cancelled and the write also failed, there is nothing to delete.
        if (session.isCancelled) {
            if (error == null) {
                // Removes the room that was just created
                session.database.child("public_rooms/" + session.gameMode + "/" + dR.getKey()).setValue(null);
            }
        }
        else if (error != null) {
            if (!session.mainScreen.isFinishing()) {
                session.progressDialog.dismiss();
            }
            int errorCode = error.getCode();
            session.mainScreen.soundPlayer.showError(errorCode, 6);
        }
        else {
            String thisRoom = dR.getKey();
            // The full path is what the download failure listener deletes, while the bare key
            // thisRoom goes to the next screen.
            final String room = "public_rooms/" + session.gameMode + "/" + thisRoom;

            session.statusText.setText(session.mainScreen.getString(2131755191));
            FirebaseStorage storage = FirebaseStorage.getInstance();
            StorageReference storageRef = storage.getReferenceFromUrl("gs://YOUR_PROJECT_ID.appspot.com");
            StorageReference levelRef = storageRef.child("levels/" + session.gameMode + "/" + thisLevel + ".txt");

            // Each download, whether for creating or joining, overwrites the fixed file
            // current_level_a.
            levelRef.getFile(new File(session.mainScreen.getFilesDir(), "current_level_a"))
                    .addOnSuccessListener(new CreateDownloadSuccessListener(this, room, thisRoom))
                    .addOnFailureListener(new CreateDownloadFailureListener(this, room));
        }
    }
}
