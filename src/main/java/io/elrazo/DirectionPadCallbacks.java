/*
 * Forwards each of the four swipe callbacks of the maze DirectionalPad to the matching move method
 * of the versus screen.
 */
package io.elrazo;

import android.content.Context;

class DirectionPadCallbacks extends io.elrazo.maze.DirectionalPad {
  final VersusScreen screen;

  DirectionPadCallbacks(VersusScreen screen, Context context) {
    super(context);
    this.screen = screen;
  }

  @Override
  public void onSwipeUp() {
    screen.moveUp();
  }

  @Override
  public void onSwipeRight() {
    screen.moveRight();
  }

  @Override
  public void onSwipeLeft() {
    screen.moveLeft();
  }

  @Override
  public void onSwipeDown() {
    screen.moveDown();
  }
}
