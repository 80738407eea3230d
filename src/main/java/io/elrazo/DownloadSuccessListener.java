/*
 * Once the level file has downloaded, builds the intent for the next VersusScreen round, carrying
 * over room, mode and player details, and flags it ready for the countdown to launch. If the round
 * end was dismissed meanwhile, it builds nothing and only removes this player's room entry.
 */
package io.elrazo;

import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.FileDownloadTask;

class DownloadSuccessListener implements OnSuccessListener<FileDownloadTask.TaskSnapshot> {

    final LevelDownloadListener owner;

    DownloadSuccessListener(LevelDownloadListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
        if (owner.owner.dismissed) {
            DatabaseReference playerRef = owner.owner.screen.roomRef.child(owner.owner.screen.roomPath +
                    "/players/" + owner.owner.screen.myUid);
            playerRef.setValue(null);
            return;
        }
        // nextIntent is assigned before its extras are filled, but intentReady is set only at the
        // end, so CountdownRunnable2 launches it only once it is complete.
        owner.owner.nextIntent = new Intent(owner.owner.screen.context, VersusScreen.class);

        owner.owner.nextIntent.putExtra("gameMode", owner.owner.screen.gameMode);
        owner.owner.nextIntent.putExtra("mode", owner.owner.screen.mode);
        owner.owner.nextIntent.putExtra("thisLevel", owner.level);
        owner.owner.nextIntent.putExtra("roomId", owner.owner.screen.roomId);
        owner.owner.nextIntent.putExtra("privateRoom", owner.owner.screen.privateRoom);
        owner.owner.nextIntent.putExtra("maxAllowedPlayers", owner.owner.screen.maxPlayers);
        owner.owner.nextIntent.putExtra("numOfLevels", owner.owner.screen.numOfLevels);
        owner.owner.nextIntent.putExtra("myUserName", owner.owner.screen.myUserName);
        owner.owner.nextIntent.putExtra("myChatName", owner.owner.screen.myChatName);
        owner.owner.nextIntent.putExtra("myUserCharacter", owner.owner.screen.myCharacter);
        owner.owner.nextIntent.putExtra("myUserRating", owner.owner.screen.myRating);
        owner.owner.nextIntent.putExtra("gameRating", owner.owner.screen.gameRating);
        owner.owner.nextIntent.putExtra("gameCoins", owner.owner.screen.gameCoins);
        owner.owner.nextIntent.putExtra("levelLetter", "a");
        // The streak grows by one for the next round; for example, 3 becomes 4.
        owner.owner.nextIntent.putExtra("gamesInARow", owner.owner.screen.gamesInARow + 1);
        // gamesInactive rises only if the player did not move this round; otherwise the extra is
        // left out of the intent.
        if (!owner.owner.screen.movedSinceLastTurn) {
            owner.owner.nextIntent.putExtra("gamesInactive", owner.owner.screen.gamesInactive + 1);
        }
        owner.owner.nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        owner.owner.intentReady = true;
    }
}
