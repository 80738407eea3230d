/*
 * Finishes room creation once the level file is on disk. If the search was cancelled during the
 * download, it deletes the created room; otherwise it closes the progress dialog and opens
 * VersusScreen for the new room. Only the room key thisRoom goes to the next screen, while the
 * full path room is used for the deletion.
 */
package io.elrazo;

import android.content.Intent;
import android.view.WindowManager;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;

class CreateDownloadSuccessListener implements OnSuccessListener<FileDownloadTask.TaskSnapshot> {
    final RoomCreateCompleteListener parent;
    final String room;
    final String thisRoom;

    CreateDownloadSuccessListener(RoomCreateCompleteListener parent, String room, String thisRoom) {
        this.parent = parent;
        this.room = room;
        this.thisRoom = thisRoom;
    }

    @Override
    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
        parent.session.mainScreen.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A cancel can arrive while the download runs; deleting the room stops other searches from
        // joining a room this player has left.
        if (parent.session.isCancelled) {
            parent.session.database.child(room).setValue(null);
        }
        else {
            if (!parent.session.mainScreen.isFinishing()) {
                parent.session.progressDialog.dismiss();
            }

            // Launch VersusScreen for levels mode (online)
            Intent vIntent = new Intent(parent.session.mainScreen.context, VersusScreen.class);
            vIntent.putExtra("gameMode", parent.session.gameMode);
            vIntent.putExtra("mode", parent.session.mode);
            // thisLevel is the random level picked in searchRooms, the same number used in the
            // downloaded file's path.
            vIntent.putExtra("thisLevel", parent.thisLevel);
            vIntent.putExtra("roomId", thisRoom);
            vIntent.putExtra("privateRoom", false);
            vIntent.putExtra("maxAllowedPlayers", parent.session.maxAllowedPlayers);
            vIntent.putExtra("numOfLevels", parent.session.numOfLevels);
            vIntent.putExtra("myUserName", parent.myUserName2);
            vIntent.putExtra("myChatName", parent.myChatName2);
            vIntent.putExtra("myUserCharacter", parent.session.userCharacter);
            vIntent.putExtra("myUserRating", parent.session.userRating);
            // The letter matches the suffix of the current_level_a file that the download wrote.
            vIntent.putExtra("levelLetter", "a");
            // CLEAR_TOP closes activities above an existing VersusScreen in the task instead of
            // stacking a second one.
            vIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            parent.session.mainScreen.analytics.logSelectMode("versus", parent.session.gameMode, "public");
            parent.session.mainScreen.navigating = true;
            parent.session.mainScreen.startActivity(vIntent);
        }
    }
}
