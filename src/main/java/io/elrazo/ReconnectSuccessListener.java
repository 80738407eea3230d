/*
 * After the level file downloads, restarts PlayScreen for the level held in levelRef[0]. It
 * carries over the game mode, mode, user names, character, ratings, coins, move limit and
 * gamesInARow, and marks the launch as a reconnect. Nothing happens once flags[0] is set.
 */
package io.elrazo;

import android.app.Dialog;
import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;

class ReconnectSuccessListener implements OnSuccessListener<FileDownloadTask.TaskSnapshot> {

    final PlayScreen screen;
    final boolean[] flags;
    final Dialog dialog;
    final int[] levelRef;

    ReconnectSuccessListener(PlayScreen screen, boolean[] flags, Dialog dialog, int[] levelRef) {
        this.screen = screen;
        this.flags = flags;
        this.dialog = dialog;
        this.levelRef = levelRef;
    }

    @Override
    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
        if(!flags[0]) {
            if(!screen.isFinishing()) {
                dialog.dismiss();
            }

            Intent gameIntent = new Intent(screen.context, PlayScreen.class);
            gameIntent.putExtra("gameMode", screen.gameMode);
            gameIntent.putExtra("mode", screen.mode);
            gameIntent.putExtra("thisLevel", levelRef[0]);
            gameIntent.putExtra("myUserName", screen.userName);
            gameIntent.putExtra("myChatName", screen.chatName);
            gameIntent.putExtra("myUserCharacter", screen.userCharacter);
            gameIntent.putExtra("myUserRating", screen.rating);
            gameIntent.putExtra("gameRating", screen.gameRating);
            gameIntent.putExtra("maxMovesBeforeDisconnect", screen.maxMoves);
            gameIntent.putExtra("gameCoins", screen.gameCoins);
            gameIntent.putExtra("fromReconnect", true);
            gameIntent.putExtra("gamesInARow", screen.gamesInARow);

            // With FLAG_ACTIVITY_CLEAR_TOP, if a PlayScreen is already in the task, the activities
            // above it are cleared instead of a second copy being stacked on top.
            gameIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The intro dialog is dismissed only when it exists and is showing, so a null or
            // hidden dialog is skipped.
            if(screen.introDialog != null && screen.introDialog.isShowing()) {
                screen.introDialog.dismiss();
            }

            // backgrounded is set before startActivity, so it is already true when this screen's
            // lifecycle callbacks run for the switch.
            screen.backgrounded = true;

            screen.startActivity(gameIntent);
        }
    }
}
