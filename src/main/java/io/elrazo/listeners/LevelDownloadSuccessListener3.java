/*
 * Finishes a successful invitation once the level file is on disk. It clears the keep-screen-on
 * flag, closes both dialogs and opens VersusScreen with the room, level and inviter details
 * gathered along the listener chain. The parent chain runs through PlayerJoinListener,
 * InvitationWriteListener, RoomCreatedListener, RoomCreateListener and InviteResponseListener, and
 * each depth supplies different extras.
 */
package io.elrazo.listeners;

import android.content.Intent;
import android.view.WindowManager;

import io.elrazo.VersusScreen;

class LevelDownloadSuccessListener3 implements com.google.android.gms.tasks.OnSuccessListener {
    final PlayerJoinListener parent;

    LevelDownloadSuccessListener3(PlayerJoinListener playerJoinListener) {
        this.parent = playerJoinListener;
    }

    public void onDownloaded(com.google.firebase.storage.FileDownloadTask.TaskSnapshot taskSnapshot) {
        // Stop keeping the screen on.
        this.parent.parent.parent.parent.parent.screen.activity.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The flag is cleared before this check, so a cancelled flow also has it cleared.
        if (!this.parent.parent.parent.parent.parent.screen.cancelled) {
            if (!this.parent.parent.parent.parent.parent.screen.activity.activity.isFinishing()) {
                this.parent.parent.parent.parent.parent.screen.activity.invitationDialog.dismiss();
                this.parent.parent.parent.parent.parent.screen.activity.opponentDialog.dismiss();
            }
            Intent intent = new Intent(this.parent.parent.parent.parent.parent.screen.activity.context, VersusScreen.class);
            // The gameMode extra carries RoomCreateListener's roomId, which is the game mode key,
            // while the roomId extra below is the room's push key.
            intent.putExtra("gameMode", this.parent.parent.parent.parent.roomId);
            intent.putExtra("mode", this.parent.parent.parent.parent.parent.mode);
            // This is the level RoomCreateListener picked at random, and it matches the file just
            // saved as current_level_a, which is why levelLetter is a.
            intent.putExtra("thisLevel", this.parent.parent.parent.level);
            intent.putExtra("roomId", this.parent.parent.roomId);
            intent.putExtra("privateRoom", true);
            intent.putExtra("maxAllowedPlayers", this.parent.parent.parent.maxPlayers);
            intent.putExtra("numOfLevels", this.parent.parent.parent.numLevels);
            // The inviter's name is sent as the user name, and playerName is sent as the chat
            // name.
            intent.putExtra("myUserName", this.parent.parent.parent.parent.parent.inviterName);
            intent.putExtra("myChatName", this.parent.parent.parent.parent.parent.playerName);
            intent.putExtra("myUserCharacter", this.parent.parent.parent.parent.parent.playerSkin);
            intent.putExtra("myUserRating", this.parent.parent.parent.parent.parent.playerRating);
            intent.putExtra("levelLetter", "a");
            // Clear the activities above the versus screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.parent.parent.parent.parent.parent.screen.activity.analyticsLogger.logSelectMode("versus", this.parent.parent.parent.parent.roomId, "private");
            this.parent.parent.parent.parent.parent.screen.activity.enabled = true;
            this.parent.parent.parent.parent.parent.screen.activity.context.startActivity(intent);
        }
    }

    // Untyped callback entry point; forwards to the typed handler.
    @Override
    public void onSuccess(Object result) {
        // The cast holds because PlayerJoinListener registers this listener on a FileDownloadTask.
        onDownloaded((com.google.firebase.storage.FileDownloadTask.TaskSnapshot) result);
    }
}
