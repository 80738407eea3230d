/*
 * Runs when the level file download succeeds. Unless the flag is cancelled, it closes the loading
 * dialog and starts PlayScreen with the game key, mode, level number and the owner's player values
 * as extras. The level is read from the one-element array at launch time, not at construction, so
 * it reflects whatever was written into the array before the download finished.
 * FLAG_ACTIVITY_CLEAR_TOP is set, and owner.launched is set before startActivity.
 */
package io.elrazo.helpers;

import android.app.Dialog;
import android.content.Intent;

import io.elrazo.PlayScreen;

class ValueListener implements com.google.android.gms.tasks.OnSuccessListener {
    final GameDialogHelper owner;
    final boolean[] cancelled;
    final Dialog dialog;
    final int[] level;

    ValueListener(GameDialogHelper owner, boolean[] cancelled, Dialog dialog, int[] level) {
        this.owner = owner;
        this.cancelled = cancelled;
        this.dialog = dialog;
        this.level = level;
    }

    public void launchPlayScreen(com.google.firebase.storage.FileDownloadTask.TaskSnapshot state) {
        if (!this.cancelled[0]) {
            if (!this.owner.activity.isFinishing()) {
                this.dialog.dismiss();
            }

            Intent intent = new Intent(this.owner.context, PlayScreen.class);
            intent.putExtra("gameMode", this.owner.gameKey);
            intent.putExtra("mode", this.owner.mode);
            intent.putExtra("thisLevel", this.level[0]);
            intent.putExtra("myUserName", this.owner.playerName);
            intent.putExtra("myChatName", this.owner.chatName);
            intent.putExtra("myUserCharacter", this.owner.userCharacter);
            intent.putExtra("myUserRating", this.owner.rating);
            // fromReconnect is true on every launch through this path.
            intent.putExtra("fromReconnect", true);
            intent.putExtra("gamesInARow", this.owner.gamesInARow);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.owner.launched = true;
            this.owner.context.startActivity(intent);
        }
    }

    @Override
    public void onSuccess(Object downloadTask) {
        // The cast requires this listener to be attached to a file download task, as
        // SessionListener does.
        com.google.firebase.storage.FileDownloadTask.TaskSnapshot state = (com.google.firebase.storage.FileDownloadTask.TaskSnapshot) downloadTask;
        launchPlayScreen(state);
    }
}
