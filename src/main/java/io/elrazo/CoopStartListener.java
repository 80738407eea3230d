/*
 * Runs when a download started by a LevelLoader succeeds and, unless the loader was cancelled,
 * opens PlayScreen for a co-op game. The mode, level and user values are captured when the
 * listener is built, so the intent carries those values rather than whatever the screen holds
 * later. Keep-screen-on is released and the loading dialog closed before navigating.
 */
package io.elrazo;

import android.content.Intent;
import android.view.WindowManager;

class CoopStartListener implements com.google.android.gms.tasks.OnSuccessListener<com.google.firebase.storage.FileDownloadTask.TaskSnapshot> {

    final LevelLoader owner;

    final String gameMode;
    final int mode;
    final int level;
    final String userName;
    final String chatName;
    final int userCharacter;
    final int userRating;

    CoopStartListener(LevelLoader owner, String gameMode, int mode, int level, String userName,
                      String chatName, int userCharacter, int userRating) {
        this.owner = owner;
        this.gameMode = gameMode;
        this.mode = mode;
        this.level = level;
        this.userName = userName;
        this.chatName = chatName;
        this.userCharacter = userCharacter;
        this.userRating = userRating;
    }

    @Override
    public void onSuccess(com.google.firebase.storage.FileDownloadTask.TaskSnapshot taskSnapshot) {
        // A cancelled load ignores the late result entirely, leaving dialogs and the screen
        // untouched.
        if (!owner.cancelled) {
            owner.screen.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (!owner.screen.isFinishing()) {
                owner.loadingDialog.dismiss();
            }
            Intent intent = new Intent(owner.screen.context, PlayScreen.class);
            intent.putExtra("gameMode", gameMode);
            intent.putExtra("mode", mode);
            intent.putExtra("thisLevel", level);
            intent.putExtra("myUserName", userName);
            intent.putExtra("myChatName", chatName);
            intent.putExtra("myUserCharacter", userCharacter);
            intent.putExtra("myUserRating", userRating);
            // CLEAR_TOP means that if a PlayScreen already exists in the task, the activities
            // above it are closed instead of another copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            owner.screen.analytics.logSelectMode("co-op", gameMode, "");
            owner.screen.navigating = true;
            owner.screen.startActivity(intent);
        }
    }
}
