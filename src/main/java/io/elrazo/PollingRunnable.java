package io.elrazo;

/**
 * Polls every 500 ms for user data; gives up after 20 seconds.
 */
class PollingRunnable implements Runnable {

    final DailyChallengeStarter owner;
    final int[] elapsedTime;
    /**
     * Resume/restore mode, passed on to showCooldownOrStart.
     */
    final boolean resumeRestore;

    PollingRunnable(DailyChallengeStarter owner, int[] elapsedTime, boolean resumeRestore) {
        this.owner = owner;
        this.elapsedTime = elapsedTime;
        this.resumeRestore = resumeRestore;
    }

    @Override
    public void run() {
        // Values are read fresh each run because the screen fills them asynchronously.
        final int userCharacter = owner.screen.userCharacter;
        final int userRating = owner.screen.userRating;
        final String userName = owner.screen.userName;
        final String chatName = owner.screen.chatName;
        final int level = owner.screen.dailyChallengeLevel;
        final String timeZone = owner.screen.dailyChallengeTimeZone;
        final int versionCode = owner.screen.shopVersionCodes[2];
        final int lastLevelPlayed = owner.screen.lastLevelPlayed;
        final int lastLevelBestTime = owner.screen.lastLevelBestTime;

        // If it wasn't cancelled, poll for our info.
        if (!owner.cancelled) {
            // If shouldWait() is true, we're still waiting for user data.
            if (owner.shouldWait(userName, chatName, userCharacter, userRating, level,
                        timeZone, lastLevelPlayed, lastLevelBestTime, versionCode)) {
                // 40 runs of 500 ms reach 20000, the limit.
                elapsedTime[0] += 500;
                // If we've elapsed less than 20 seconds, keep polling.
                if (elapsedTime[0] < 20000) {
                    owner.handler.postDelayed(this, 500);
                } else {
                    // If we've reached 20 seconds, cancel polling and display a message dialog.
                    owner.cancelled = true;
                    owner.handler.removeCallbacks(this);
                    if (!owner.screen.isFinishing()) {
                        if (owner.dialog.isShowing()) {
                            owner.dialog.dismiss();
                        }
                    }
                    owner.screen.showMessageDialog();
                }
            } else {
                // If we have all our info, show the cooldown dialog or start.
                owner.handler.removeCallbacks(this);
                owner.showCooldownOrStart(resumeRestore, userName, chatName,
                        userCharacter, userRating, level,
                        timeZone, lastLevelPlayed, lastLevelBestTime,
                        versionCode);
            }
        }

    }
}
