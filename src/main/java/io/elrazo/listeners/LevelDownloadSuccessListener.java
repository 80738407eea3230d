/*
 * Runs once the level file has been downloaded after the player was added to a room. If the join
 * was cancelled, it undoes the join instead: it gives back a non-private room's counter slot and
 * deletes this player's entry. Otherwise it marks the invite sent, detaches the wait listeners for
 * the mode, clears the notification, and starts VersusScreen with the room and player details held
 * by the PlayerAddedListener that started the download.
 */
package io.elrazo.listeners;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.google.android.gms.tasks.OnSuccessListener;

import io.elrazo.VersusScreen;

class LevelDownloadSuccessListener implements OnSuccessListener<com.google.firebase.storage.FileDownloadTask.TaskSnapshot> {

    final PlayerAddedListener owner;

    LevelDownloadSuccessListener(PlayerAddedListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(com.google.firebase.storage.FileDownloadTask.TaskSnapshot taskSnapshot) {
        // The download can finish after a cancel; only non-private rooms have their counter
        // decremented, but the player entry is deleted in both cases.
        if (owner.owner.cancelled) {
            if (!owner.isPrivate)
                owner.owner.decrementPlayers(owner.roomRef, owner.roomPath);
            owner.roomRef.child(owner.roomPath + "/players/" + owner.userId).setValue(null);
            return;
        }

        // sent is set before the mode handling, so a PlayerAddedListener completing later in mode
        // 0 backs out instead of joining again.
        owner.owner.manager.sent = true;
        if (owner.owner.manager.gameMode == 2) {

            // Mode 2 detaches the wait listeners and joins the game directly, in addition to
            // starting VersusScreen below.
            owner.owner.manager.removeListeners(owner.playerRefs, owner.listeners, owner.levelRefs, owner.callbacks);
            owner.owner.manager.joinGame(owner.userId, owner.levelKey, owner.allowJoin);
        } else if (owner.owner.manager.gameMode == 1 || owner.owner.manager.gameMode == 3 || owner.owner.manager.gameMode == 4
                || owner.owner.manager.gameMode == 6 || owner.owner.manager.gameMode == 5 || owner.owner.manager.gameMode == 7) {

            owner.owner.manager.removeListeners(owner.playerRefs, owner.listeners, owner.levelRefs, owner.callbacks);
        } else if (owner.owner.manager.gameMode == 0) {

            // Mode 0 only drops the keep-screen-on flag; no listeners are removed here.
            owner.owner.manager.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if (!owner.owner.manager.activity.isFinishing())
            owner.owner.progressDialog.dismiss();
        if (owner.notifyPlayer) {
            owner.owner.manager.lastKey = "";
        }
        // getSystemService can return null, hence the check before cancelling the notification
        // posted under notificationTag with id 0.
        NotificationManager notificationManager = (NotificationManager) owner.owner.manager.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
            notificationManager.cancel(owner.notificationTag, 0);
        // The levelLetter extra "b" matches the current_level_b file that PlayerAddedListener
        // downloaded into.
        Intent backgroundIntent = new Intent(owner.owner.manager.context, VersusScreen.class);
        backgroundIntent.putExtra("gameMode", owner.gameModeName);
        backgroundIntent.putExtra("mode", owner.mode);
        backgroundIntent.putExtra("thisLevel", owner.levelNumber);
        backgroundIntent.putExtra("roomId", owner.roomId);
        backgroundIntent.putExtra("privateRoom", owner.isPrivate);
        backgroundIntent.putExtra("maxAllowedPlayers", owner.maxAllowedPlayers);
        backgroundIntent.putExtra("myUserName", owner.myUserName);
        backgroundIntent.putExtra("myChatName", owner.myChatName);
        backgroundIntent.putExtra("myUserCharacter", owner.myUserCharacter);
        backgroundIntent.putExtra("myUserRating", owner.myUserRating);
        backgroundIntent.putExtra("levelLetter", "b");
        // FLAG_ACTIVITY_CLEAR_TOP reuses a VersusScreen already in the task and closes the
        // activities above it.
        backgroundIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // enabled is set before startActivity; modes 1 and 3 to 7 then also finish the current
        // activity.
        owner.owner.manager.enabled = true;
        owner.owner.manager.context.startActivity(backgroundIntent);
        if (owner.owner.manager.gameMode == 1 || owner.owner.manager.gameMode == 3 || owner.owner.manager.gameMode == 4
                || owner.owner.manager.gameMode == 6 || owner.owner.manager.gameMode == 5 || owner.owner.manager.gameMode == 7)
            owner.owner.manager.activity.finish();
    }
}
