/*
 * Handles a finished level download: after a cancel it removes this player's room entry, otherwise
 * it closes the dialog and starts VersusScreen again for the new level, passing room, player and
 * reward settings as extras.
 */
package io.elrazo;

import android.app.Dialog;
import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;

class NextLevelDownloadSuccessListener implements OnSuccessListener<FileDownloadTask.TaskSnapshot> {
    final VersusScreen screen;
    final boolean[] wasCancelled;
    final Dialog dialog;
    final int[] levelHolder;

    NextLevelDownloadSuccessListener(VersusScreen screen, boolean[] wasCancelled, Dialog dialog, int[] levelHolder) {
        this.screen = screen;
        this.wasCancelled = wasCancelled;
        this.dialog = dialog;
        this.levelHolder = levelHolder;
    }

    @Override
    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
        if (wasCancelled[0]) {
            screen.roomRef.child(screen.roomPath + "/players/" + screen.myUid).setValue(null);
        } else {
            if (!screen.isFinishing()) {
                dialog.dismiss();
            }
            Intent intent = new Intent(screen.context, VersusScreen.class);
            intent.putExtra("gameMode", screen.gameMode);
            intent.putExtra("mode", screen.mode);
            // thisLevel comes from the holder filled by LevelFetchListener, so the new screen
            // plays the level that was just downloaded.
            intent.putExtra("thisLevel", levelHolder[0]);
            intent.putExtra("roomId", screen.roomId);
            intent.putExtra("privateRoom", screen.privateRoom);
            intent.putExtra("maxAllowedPlayers", screen.maxPlayers);
            intent.putExtra("numOfLevels", screen.numOfLevels);
            intent.putExtra("myUserName", screen.myUserName);
            intent.putExtra("myChatName", screen.myChatName);
            intent.putExtra("myUserCharacter", screen.myCharacter);
            intent.putExtra("myUserRating", screen.myRating);
            intent.putExtra("gameRating", screen.gameRating);
            intent.putExtra("gameCoins", screen.gameCoins);
            intent.putExtra("levelLetter", "a");
            intent.putExtra("fromReconnect", true);
            intent.putExtra("gamesInARow", screen.gamesInARow);
            // CLEAR_TOP closes any activities above an existing VersusScreen in the task and
            // routes the intent to it; in standard launch mode that instance is itself recreated
            // with these extras.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Set before startActivity, so the flag is already true when this screen pauses for
            // the new one.
            screen.pausedByUser = true;
            screen.startActivity(intent);
        }
    }
}
