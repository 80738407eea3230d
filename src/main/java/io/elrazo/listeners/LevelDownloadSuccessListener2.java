/*
 * Opens the versus screen once the level file of the accepted private room has been downloaded. It
 * closes the waiting dialog, copies the room and inviter details from the search listener into the
 * intent, logs the mode choice and starts the activity. In some game modes it then finishes the
 * current activity. If the search was cancelled in the meantime, only the screen flag is handled.
 */
package io.elrazo.listeners;

import android.content.Intent;
import android.view.WindowManager;

import io.elrazo.VersusScreen;

class LevelDownloadSuccessListener2 implements com.google.android.gms.tasks.OnSuccessListener {
    final PrivateRoomAcceptListener acceptListener;
    /**
     * Suffix of the downloaded file, "a" or "b" as chosen in PrivateRoomAcceptListener, passed to
     * the next screen as levelLetter.
     */
    final String levelLetter;

    LevelDownloadSuccessListener2(PrivateRoomAcceptListener acceptListener, String levelLetter) {
        this.acceptListener = acceptListener;
        this.levelLetter = levelLetter;
    }

    public void onDownloaded(com.google.firebase.storage.FileDownloadTask.TaskSnapshot downloadState) {
        // The keep-screen-on flag is cleared in game mode 0 before the cancel check, so it is
        // cleared even for a cancelled search.
        if (acceptListener.joinListener.search.owner.owner.gameMode == 0) {
            acceptListener.joinListener.search.owner.owner.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (!acceptListener.joinListener.search.owner.cancelled) {
            if (!acceptListener.joinListener.search.owner.owner.activity.isFinishing()) {
                acceptListener.joinListener.search.owner.owner.leaveDialog.dismiss();
            }
            Intent enterRoomIntent = new Intent(acceptListener.joinListener.search.owner.owner.context, VersusScreen.class);
            // The search's roomId goes under the gameMode key, while the join listener's roomId
            // goes under roomId.
            enterRoomIntent.putExtra("gameMode", acceptListener.joinListener.search.roomId);
            enterRoomIntent.putExtra("mode", acceptListener.joinListener.search.mode);
            enterRoomIntent.putExtra("thisLevel", acceptListener.joinListener.search.levelNumber);
            enterRoomIntent.putExtra("roomId", acceptListener.joinListener.roomId);
            enterRoomIntent.putExtra("privateRoom", true);
            enterRoomIntent.putExtra("maxAllowedPlayers", acceptListener.joinListener.search.maxPlayers);
            enterRoomIntent.putExtra("numOfLevels", acceptListener.joinListener.search.numLevels);
            enterRoomIntent.putExtra("myUserName", acceptListener.joinListener.search.inviterName);
            enterRoomIntent.putExtra("myChatName", acceptListener.joinListener.search.inviterChatName);
            enterRoomIntent.putExtra("myUserCharacter", acceptListener.joinListener.search.inviterSkin);
            enterRoomIntent.putExtra("myUserRating", acceptListener.joinListener.search.inviterRating);
            enterRoomIntent.putExtra("levelLetter", this.levelLetter);
            // FLAG_ACTIVITY_CLEAR_TOP reuses a versus screen already in the task and closes the
            // activities above it, instead of stacking another copy.
            enterRoomIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            acceptListener.joinListener.search.owner.owner.analyticsLogger.logSelectMode("versus", acceptListener.joinListener.search.roomId, "private");
            acceptListener.joinListener.search.owner.owner.enabled = true;
            acceptListener.joinListener.search.owner.owner.context.startActivity(enterRoomIntent);
            // Only game modes 1, 3, 4, 5, 6 and 7 finish the current activity; modes 0 and 2, and
            // any other value, leave it on the back stack.
            if ((acceptListener.joinListener.search.owner.owner.gameMode == 1) || (acceptListener.joinListener.search.owner.owner.gameMode == 3) || (acceptListener.joinListener.search.owner.owner.gameMode == 4) || (acceptListener.joinListener.search.owner.owner.gameMode == 6) || (acceptListener.joinListener.search.owner.owner.gameMode == 5) || (acceptListener.joinListener.search.owner.owner.gameMode == 7)) {
                acceptListener.joinListener.search.owner.owner.activity.finish();
            }
        }
    }

    @Override
    public void onSuccess(Object result) {
        onDownloaded((com.google.firebase.storage.FileDownloadTask.TaskSnapshot) result);
    }
}
