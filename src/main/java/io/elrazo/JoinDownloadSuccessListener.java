/*
 * Completes a public-room join once the level file has been saved. If the search was cancelled
 * during the download, it rolls the join back; otherwise it closes the progress dialog and opens
 * VersusScreen for the joined room. Session, full room path and room key come through four parent
 * links to the RoomJoinTransaction, while the level and names come from RoomJoinCompleteListener.
 */
package io.elrazo;

import android.content.Intent;
import android.view.WindowManager;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;

class JoinDownloadSuccessListener implements OnSuccessListener<FileDownloadTask.TaskSnapshot> {
    final RoomJoinCompleteListener parent;

    JoinDownloadSuccessListener(RoomJoinCompleteListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
        parent.parent.parent.parent.session.mainScreen.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The rollback mirrors the failure path: checkPlayerCount takes back the increment made by
        // RoomJoinTransaction, deleting the room at zero, and the player entry written by
        // LevelCheckListener is removed.
        if (parent.parent.parent.parent.session.isCancelled) {
            parent.parent.parent.parent.session.checkPlayerCount(parent.parent.parent.parent.room);
            parent.parent.parent.parent.session.database.child(parent.parent.parent.parent.room + "/players/" + parent.parent.parent.parent.session.mainScreen.userId).setValue(null);
        }
        else {
            if (!parent.parent.parent.parent.session.mainScreen.isFinishing()) {
                parent.parent.parent.parent.session.progressDialog.dismiss();
            }

            // Launch VersusScreen for levels mode (online)
            Intent vIntent = new Intent(parent.parent.parent.parent.session.mainScreen.context, VersusScreen.class);
            vIntent.putExtra("gameMode", parent.parent.parent.parent.session.gameMode);
            vIntent.putExtra("mode", parent.parent.parent.parent.session.mode);
            // level is the value read from level_and_winner/level, the same number used in the
            // downloaded file's path.
            vIntent.putExtra("thisLevel", parent.level);
            // roomPush is the bare push key, not the public_rooms path, which matches what the
            // create path sends as roomId.
            vIntent.putExtra("roomId", parent.parent.parent.parent.roomPush);
            vIntent.putExtra("privateRoom", false);
            vIntent.putExtra("maxAllowedPlayers", parent.parent.parent.parent.session.maxAllowedPlayers);
            vIntent.putExtra("numOfLevels", parent.parent.parent.parent.session.numOfLevels);
            vIntent.putExtra("myUserName", parent.myUserName2);
            vIntent.putExtra("myChatName", parent.myChatName2);
            vIntent.putExtra("myUserCharacter", parent.parent.parent.parent.session.userCharacter);
            vIntent.putExtra("myUserRating", parent.parent.parent.parent.session.userRating);
            vIntent.putExtra("levelLetter", "a");
            vIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            parent.parent.parent.parent.session.mainScreen.analytics.logSelectMode("versus", parent.parent.parent.parent.session.gameMode, "public");
            parent.parent.parent.parent.session.mainScreen.navigating = true;
            parent.parent.parent.parent.session.mainScreen.startActivity(vIntent);
        }
    }
}
