/*
 * Pulses the game's vibrator for vibrateDuration, then reposts itself with the latest
 * currentDelay, looping until removed.
 */
package io.elrazo.maze;

class VibrationRunnable implements Runnable {
    final GameState game;
    VibrationRunnable(final GameState g) {
        game = g;
    }

    @Override
    public void run() {
        game.vibrator.vibrate(game.vibrateDuration);
        game.handler.postDelayed(this, game.currentDelay);
    }
}
