/*
 * Drives the game clock of a DailyChallengeScreen: each run recomputes elapsed time from the
 * realtime clock, refreshes the minutes and seconds text once per new second and, for two game
 * modes, advances timed effects, then reposts itself. The chain continues only while screen.paused
 * is false, so resuming needs a fresh post.
 */
package io.elrazo;

import android.os.SystemClock;

import java.util.Locale;

class ClockRunnable implements Runnable {

    final DailyChallengeScreen screen;

    ClockRunnable(DailyChallengeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        if (!screen.paused) {
            // Time since the last resume plus time banked before it; e.g. pauseStart 10,000 ms,
            // now 75,500 ms and 4,000 ms saved give 69,500 ms, which is 1 minute and 9 seconds.
            screen.elapsedTime = SystemClock.elapsedRealtime()
                    - screen.pauseStart + screen.savedElapsedTime;
            int totalSeconds = (int) (screen.elapsedTime / 1000);
            int totalMinutes = totalSeconds / 60;
            int extraSeconds = totalSeconds % 60;
            // From 100 minutes on, the display is held at 99:59 and the time-up dialog is
            // requested.
            if (totalMinutes >= 100) {
                totalMinutes = 99;
                extraSeconds = 59;
                screen.showTimeUpDialog();
            }
            if (extraSeconds != screen.lastShownSeconds) {
                screen.timerText.setText(String.format(Locale.US,
                        screen.timeFormat, totalMinutes, extraSeconds));
                if (screen.gameMode == 2) {
                    if (screen.mazeState.advancePattern(totalSeconds)) {
                        if (screen.mazeState.patternIndex % 2 == 0) {
                            screen.backgroundView.setHighlight(true, screen.vibrator,
                                    screen.mazeState.patternRepeat);
                        } else {
                            screen.backgroundView.setHighlight(false, screen.vibrator,
                                    screen.mazeState.patternRepeat);
                        }
                    }
                } else if (screen.gameMode == 10 &&
                        screen.mazeState.isMilestone(totalSeconds)) {
                    screen.mazeView.updateWallSet(totalSeconds, screen.mazeState.milestoneInterval);
                    screen.backgroundView.setAlternating(totalSeconds, screen.mazeState.milestoneInterval);
                }
            }
            screen.lastShownSeconds = extraSeconds;
            // A 1 ms delay makes this poll almost continuously, but the text changes only when the
            // second does.
            screen.timerHandler.postDelayed(this, 1);
        }
    }
}
