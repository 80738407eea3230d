/*
 * Right button of the cooldown dialog, which starts the challenge download anyway. It holds every
 * value that showCooldownOrStart received, so the restart uses that snapshot instead of rereading
 * the screen. It reuses the starter's existing wait dialog rather than building a new one.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

class RestartClickListener implements View.OnClickListener {

    final DailyChallengeStarter owner;
    final Dialog dialog;
    final String userName;
    final String chatName;
    final int userCharacter;
    final int userRating;
    final int level;
    final int lastLevelPlayed;
    final int lastLevelBestTime;
    final String timeZone;
    final int versionCode;

    RestartClickListener(DailyChallengeStarter owner,
                         Dialog dialog,
                         String userName,
                         String chatName,
                         int userCharacter,
                         int userRating,
                         int level,
                         int lastLevelPlayed,
                         int lastLevelBestTime,
                         String timeZone,
                         int versionCode) {
        this.owner = owner;
        this.dialog = dialog;
        this.userName = userName;
        this.chatName = chatName;
        this.userCharacter = userCharacter;
        this.userRating = userRating;
        this.level = level;
        this.lastLevelPlayed = lastLevelPlayed;
        this.lastLevelBestTime = lastLevelBestTime;
        this.timeZone = timeZone;
        this.versionCode = versionCode;
    }

    public void onClick(View v) {
        if (!owner.screen.isFinishing()) {
            dialog.dismiss();
        }
        // Keep-screen-on is re-added because showCooldownOrStart cleared it before showing the
        // cooldown dialog; the download success callback clears it again.
        owner.screen.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (!owner.screen.isFinishing()) {
            owner.dialog.show();
        }
        // If handleResult inside startDownload reports a problem, the wait dialog just shown is
        // dismissed again.
        owner.startDownload(
                userName,
                chatName,
                userCharacter,
                userRating,
                level,
                lastLevelPlayed,
                lastLevelBestTime,
                timeZone,
                versionCode);
    }
}
