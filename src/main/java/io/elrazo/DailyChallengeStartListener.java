/*
 * Success callback for the daily challenge level download. Unless the starter was cancelled, it
 * lets the screen sleep, closes the wait dialog and opens DailyChallengeScreen with the user and
 * challenge values captured when startDownload built it. The timestamp array is shared with
 * ServerTimeListener and the listeners after it, which fill its single slot with the stored server
 * time before this listener is attached to the download.
 */
package io.elrazo;

import android.content.Intent;
import android.view.WindowManager;

class DailyChallengeStartListener implements com.google.android.gms.tasks.OnSuccessListener<com.google.firebase.storage.FileDownloadTask.TaskSnapshot> {

    final DailyChallengeStarter owner;

    final String userName;
    final String chatName;
    final int userCharacter;
    final int userRating;
    final int level;
    final int lastLevelPlayed;
    final int lastLevelBestTime;
    final String timeZone;
    /**
     * One-element holder so the value can be filled in after construction; it stays 0 if the
     * stored timestamp read returns no Long, fails, or the timestamp write fails.
     */
    final long[] timestamp;

    DailyChallengeStartListener(DailyChallengeStarter owner, String userName, String chatName,
                                int userCharacter, int userRating, int level, int lastLevelPlayed,
                                int lastLevelBestTime, String timeZone, long[] timestamp) {
        this.owner = owner;
        this.userName = userName;
        this.chatName = chatName;
        this.userCharacter = userCharacter;
        this.userRating = userRating;
        this.level = level;
        this.lastLevelPlayed = lastLevelPlayed;
        this.lastLevelBestTime = lastLevelBestTime;
        this.timeZone = timeZone;
        this.timestamp = timestamp;
    }

    @Override
    public void onSuccess(com.google.firebase.storage.FileDownloadTask.TaskSnapshot taskSnapshot) {
        if (!owner.cancelled) {
            owner.screen.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (!owner.screen.isFinishing()) {
                owner.dialog.dismiss();
            }
            Intent intent = new Intent(owner.screen.context, DailyChallengeScreen.class);
            intent.putExtra("userName", userName);
            intent.putExtra("chatName", chatName);
            intent.putExtra("userCharacter", userCharacter);
            intent.putExtra("userRating", userRating);
            intent.putExtra("dailyChallengeLevel", level);
            intent.putExtra("currentUserDailyChallengeLastLevelPlayed", lastLevelPlayed);
            intent.putExtra("currentUserdailyChallengeLastLevelBestTime", lastLevelBestTime);
            intent.putExtra("currentDailyChallengeTimeZone", timeZone);
            // Read at launch, not at construction, so it picks up the server time written into the
            // holder in the meantime.
            intent.putExtra("currentTimestamp", timestamp[0]);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            owner.screen.navigating = true;
            owner.screen.startActivity(intent);
        }
    }
}
