/*
 * Runs when the level file download succeeds, and restarts DailyChallengeScreen with the state the
 * new run needs. Unless the shared cancelled flag is set, it dismisses the loading dialog and
 * copies player and challenge fields into an Intent. It also computes the streak count and adds
 * mode-specific maze state when reconnecting to a prior run. Finally it logs an analytics event
 * and starts the activity with CLEAR_TOP.
 */
package io.elrazo;

import android.app.Dialog;
import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;

class LaunchNextLevelSuccessListener implements OnSuccessListener<com.google.firebase.storage.FileDownloadTask.TaskSnapshot> {
    final DailyChallengeScreen screen;
    final boolean[] cancelled;
    final Dialog dialog;
    final boolean retry;
    /**
     * Read at success time, not at construction, so whatever value the array holds when the
     * download finishes is the one sent.
     */
    final long[] timestamp;
    final boolean hasPriorRun;
    final long reconnectTime;

    LaunchNextLevelSuccessListener(DailyChallengeScreen screen, boolean[] cancelled, Dialog dialog, boolean retry,
                                   long[] timestamp, boolean hasPriorRun, long reconnectTime) {
        this.screen = screen;
        this.cancelled = cancelled;
        this.dialog = dialog;
        this.retry = retry;
        this.timestamp = timestamp;
        this.hasPriorRun = hasPriorRun;
        this.reconnectTime = reconnectTime;
    }

    @Override public void onSuccess(com.google.firebase.storage.FileDownloadTask.TaskSnapshot response) {
        if (!cancelled[0]) {
            if (!screen.isFinishing()) {
                dialog.dismiss();
            }

            if (retry) {
                screen.detachListeners();
            }

            Intent i = new Intent(screen.context, DailyChallengeScreen.class);
            i.putExtra("userName", screen.userName);
            i.putExtra("chatName", screen.chatName);
            i.putExtra("userCharacter", screen.userCharacter);
            i.putExtra("userRating", screen.userRating);
            i.putExtra("dailyChallengeLevel", screen.dailyChallengeLevel);
            i.putExtra("currentUserDailyChallengeLastLevelPlayed", screen.lastLevelPlayed);
            i.putExtra("currentUserdailyChallengeLastLevelBestTime", screen.lastLevelBestTime);
            i.putExtra("currentDailyChallengeTimeZone", screen.timeZone);
            i.putExtra("currentTimestamp", timestamp[0]);

            // A running timer resets the streak to 1. Otherwise a retry or a fresh run adds one
            // (gamesInARow 3 becomes 4), and resuming a prior run keeps the count unchanged.
            if (screen.timerOn) {
                i.putExtra("gamesInARow", 1);
            } else {
                if (retry || !hasPriorRun) {
                    i.putExtra("gamesInARow", screen.gamesInARow+1);
                } else {
                    i.putExtra("gamesInARow", screen.gamesInARow);
                }
            }

            // Reconnect extras are sent only for a prior run with a positive time. Game modes 5, 8
            // and 10 each add their own maze state, and other modes add none.
            if (hasPriorRun && reconnectTime > 0L) {
                i.putExtra("finalTimeForReconnect", reconnectTime);

                if (screen.gameMode == 5) {
                    i.putExtra("keyPosition5", screen.mazeState.markedCells);
                } else if (screen.gameMode == 8) {
                    i.putExtra("translateX8", screen.mazeView.getTranslateX());
                    i.putExtra("translateY8", screen.mazeView.getTranslateY());
                    i.putExtra("initialX8", screen.mazeView.getFocusCol());
                    i.putExtra("initialY8", screen.mazeView.getFocusRow());
                    i.putExtra("zoomInHandlerCalled8", screen.mazeState.finished);
                } else if (screen.gameMode == 10) {
                    i.putExtra("toggleLevel10", screen.mazeView.isUsePrimary());
                }
            }

            // With the same activity class, CLEAR_TOP clears the existing DailyChallengeScreen and
            // anything above it instead of stacking another copy.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (retry) {
                // Analytics get the count from before any increment; a timer run or a resumed
                // prior run logs nothing.
                screen.analytics.logDailyChallenge(screen.gameMode, "retry", screen.dailyChallengeLevel, -1, screen.rankStatus, screen.gamesInARow);
            } else {
                if (!screen.timerOn && !hasPriorRun) {
                    screen.analytics.logDailyChallenge(screen.gameMode, "play_again", screen.dailyChallengeLevel, -1, screen.rankStatus, screen.gamesInARow);
                }
            }

            // Set just before startActivity, marking the screen as moving on to the next run.
            screen.leavingApp = true;
            screen.startActivity(i);
        }
    }
}
