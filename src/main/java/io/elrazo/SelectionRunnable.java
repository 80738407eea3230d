/*
 * Task that makes the background view give vibration feedback with the screen's vibrator and
 * mazeState.stepCount.
 */
package io.elrazo;

class SelectionRunnable implements Runnable {

    final DailyChallengeScreen screen;

    SelectionRunnable(DailyChallengeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.backgroundView.vibrateFeedback(screen.vibrator, screen.mazeState.stepCount);
    }
}
