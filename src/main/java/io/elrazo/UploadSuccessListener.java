/*
 * Handles a successful file transfer, unless it was cancelled, by filling the next-game intent
 * with extras copied from the play screen. It then sets done[0] to signal that the intent is
 * ready, but it does not start the intent itself.
 */
package io.elrazo;

import android.content.Intent;

class UploadSuccessListener implements com.google.android.gms.tasks.OnSuccessListener {
    final PlayScreen screen;
    final boolean[] cancelled;
    final Intent intent;
    final int level;
    final boolean[] done;

    UploadSuccessListener(PlayScreen screen, boolean[] cancelled, Intent intent, int level, boolean[] done) {
        this.screen = screen;
        this.cancelled = cancelled;
        this.intent = intent;
        this.level = level;
        this.done = done;
    }

    public void putGameExtras(com.google.firebase.storage.FileDownloadTask.TaskSnapshot taskSnapshot) {
        if (!cancelled[0]) {
            intent.putExtra("gameMode", screen.gameMode);
            intent.putExtra("mode", screen.mode);
            intent.putExtra("thisLevel", level);
            intent.putExtra("myUserName", screen.userName);
            intent.putExtra("myChatName", screen.chatName);
            intent.putExtra("myUserCharacter", screen.userCharacter);
            intent.putExtra("myUserRating", screen.rating);
            intent.putExtra("gameRating", screen.gameRating);
            intent.putExtra("maxMovesBeforeDisconnect", screen.maxMoves);
            intent.putExtra("gameCoins", screen.gameCoins);
            // Example: a screen at 3 games in a row passes 4.
            intent.putExtra("gamesInARow", screen.gamesInARow + 1);
            // This extra, raised by one, is added only when the user made no move; otherwise it is
            // left out.
            if (!screen.userMoved) intent.putExtra("gamesInactive", screen.gamesInactive + 1);
            // With CLEAR_TOP, an existing instance of the target activity in the task is reused,
            // and the activities above it are closed.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            done[0] = true;
        }
    }

    @Override
    public void onSuccess(Object o) {
        putGameExtras((com.google.firebase.storage.FileDownloadTask.TaskSnapshot) o);
    }
}
