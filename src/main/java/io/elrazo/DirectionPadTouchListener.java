/*
 * Turns touches on a four-button direction pad into moves on the versus screen. On touch-down it
 * stores the point in downPos, writes the index of the nearest button centre into selected[0] and
 * dims that button. On touch-up it moves in that button's direction only if the lift point is
 * within threshold of the down point; both up and cancel restore full alpha. The caller supplies
 * downPos and selected as arrays, so their values carry over from one event to the next.
 */
package io.elrazo;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class DirectionPadTouchListener implements View.OnTouchListener {
  final VersusScreen screen;
  final int button1X;
  final int button2X;
  final int button3X;
  final int button4X;
  final int button1Y;
  final int button2Y;
  final int button3Y;
  final int button4Y;
  /**
   * Compared directly with the value returned by measureDistanceSquared on touch-up.
   */
  final int threshold;
  final int[] downPos;
  final int[] selected;
  final ImageView[] buttons;

  DirectionPadTouchListener(VersusScreen screen, int[] downPos, int button1X, int button1Y, int button2X, int button2Y, int button3X, int button3Y, int button4X, int button4Y, int[] selected, ImageView[] buttons, int threshold) {
   this.screen = screen;
   this.button1X = button1X;
   this.button2X = button2X;
   this.button3X = button3X;
   this.button4X = button4X;
   this.button1Y = button1Y;
   this.button2Y = button2Y;
   this.button3Y = button3Y;
   this.button4Y = button4Y;
   this.threshold = threshold;
   this.downPos = downPos;
   this.selected = selected;
   this.buttons = buttons;
 }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
  if (event.getAction() == MotionEvent.ACTION_DOWN) {
    // Remember the touch-down position for the action-up check
    downPos[0] = (int) event.getX();
    downPos[1] = (int) event.getY();

    // Select the direction button closest to the touch
    int closestDist1 = VersusScreen.measureDistanceSquared(screen, downPos[0], downPos[1], button1X, button1Y);
    int closestDist2 = VersusScreen.measureDistanceSquared(screen, downPos[0], downPos[1], button2X, button2Y);
    int closestDist3 = VersusScreen.measureDistanceSquared(screen, downPos[0], downPos[1], button3X, button3Y);
    int closestDist4 = VersusScreen.measureDistanceSquared(screen, downPos[0], downPos[1], button4X, button4Y);
    // Each dist variable ends up holding the smallest distance so far, and a tie keeps the earlier
    // button: distances 50, 30, 30, 40 select index 1.
    selected[0] = 0;
    if (closestDist2 < closestDist1) {
      selected[0] = 1;
    } else {
      closestDist2 = closestDist1;
    }
    if (closestDist3 < closestDist2) {
      selected[0] = 2;
    } else {
      closestDist3 = closestDist2;
    }
    if (closestDist4 < closestDist3) {
      selected[0] = 3;
    }
    buttons[selected[0]].setAlpha(0.7f);
  } else if (event.getAction() == MotionEvent.ACTION_UP) {
    // Move only if the finger stayed within the threshold of the touch-down point
    int upDist = VersusScreen.measureDistanceSquared(screen, downPos[0], downPos[1], (int) event.getX(), (int) event.getY());
    if (upDist <= threshold) {
      // Index 0 means up, 1 down, 2 left and 3 right, so the buttons array must follow the same
      // order.
      if (selected[0] == 0) {
        screen.moveUp();
      } else if (selected[0] == 1) {
        screen.moveDown();
      } else if (selected[0] == 2) {
        screen.moveLeft();
      } else /* selected == 3 */ {
        screen.moveRight();
      }
    }
    buttons[selected[0]].setAlpha(1.f);
  } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
    buttons[selected[0]].setAlpha(1.f);
  }
  // Returning true consumes every event, so this listener keeps getting the rest of the gesture
  // after touch-down.
  return true;
  }
}
