package io.elrazo;

/**
 * While the player X is -1 it checks again after rateValue. Otherwise it marks the maze
 * finished, reloads the level in both views and restores the player position.
 */
class ResumeRunnable implements Runnable {

    final DailyChallengeScreen screen;

    ResumeRunnable(DailyChallengeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        if (screen.mazeView.getCurCol() == -1) {
            // rateValue is in seconds and is converted to milliseconds. For example, 1.5 gives
            // 1500.
            screen.pauseHandler.postDelayed(screen.pauseTask,
                    (int) (screen.mazeState.rateValue * 1000.0));
        } else {
            screen.mazeState.finished = true;
            screen.backgroundView.setScale(screen.mazeState.scaleFactor);
            screen.mazeView.setScale(screen.mazeState.scaleFactor);
            screen.backgroundView.scrollToCell(screen.mazeView.getCurCol(),
                    screen.mazeView.getCurRow());
            screen.mazeView.updateCamera(screen.mazeView.getCurCol(),
                    screen.mazeView.getCurRow());
        }
    }
}
