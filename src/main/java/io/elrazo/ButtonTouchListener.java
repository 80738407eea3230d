/*
 * Turns touches on a four-button direction pad into moves on DailyChallengeScreen. On press it
 * picks the button whose center is nearest the touch and dims it. It stores the touch point and
 * the chosen index in small arrays supplied by the caller, so the later release can read them. On
 * release it calls the matching move only if the finger stayed within tapRadius of the press
 * point, then restores full opacity; a cancel only restores opacity.
 */
package io.elrazo;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class ButtonTouchListener implements View.OnTouchListener {
    final DailyChallengeScreen screen;
    /**
     * Two slots, x then y, holding the press point; written on ACTION_DOWN and read again on
     * ACTION_UP.
     */
    final int[] touchPosition;
    final int firstCenterX;
    final int firstCenterY;
    final int secondCenterX;
    final int secondCenterY;
    final int thirdCenterX;
    final int thirdCenterY;
    final int fourthCenterX;
    final int fourthCenterY;
    /**
     * One slot holding the chosen index, 0 up, 1 down, 2 left, 3 right in the move dispatch below;
     * the same value indexes buttons.
     */
    final int[] pressedIndex;
    final ImageView[] buttons;
    final int tapRadius;

    ButtonTouchListener(DailyChallengeScreen screen, int[] touchPosition, int firstCenterX, int firstCenterY, int secondCenterX, int secondCenterY, int thirdCenterX, int thirdCenterY, int fourthCenterX, int fourthCenterY, int[] pressedIndex, ImageView[] buttons, int tapRadius) {
        this.screen = screen;
        this.touchPosition = touchPosition;
        this.firstCenterX = firstCenterX;
        this.firstCenterY = firstCenterY;
        this.secondCenterX = secondCenterX;
        this.secondCenterY = secondCenterY;
        this.thirdCenterX = thirdCenterX;
        this.thirdCenterY = thirdCenterY;
        this.fourthCenterX = fourthCenterX;
        this.fourthCenterY = fourthCenterY;
        this.pressedIndex = pressedIndex;
        this.buttons = buttons;
        this.tapRadius = tapRadius;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchPosition[0] = (int) event.getX();
            touchPosition[1] = (int) event.getY();
            int distance1 = screen.distanceSquared(touchPosition[0], touchPosition[1], firstCenterX, firstCenterY);
            int distance2 = screen.distanceSquared(touchPosition[0], touchPosition[1], secondCenterX, secondCenterY);
            int distance3 = screen.distanceSquared(touchPosition[0], touchPosition[1], thirdCenterX, thirdCenterY);
            int distance4 = screen.distanceSquared(touchPosition[0], touchPosition[1], fourthCenterX, fourthCenterY);
            // Running minimum: each comparison either takes the new button or carries the smaller
            // distance forward, so the last check compares against the best so far. Ties keep the
            // lower index, so distances 40, 25, 25, 90 give index 1.
            pressedIndex[0] = 0;
            if (distance2 < distance1) {
                pressedIndex[0] = 1;
            } else {
                distance2 = distance1;
            }
            if (distance3 < distance2) {
                pressedIndex[0] = 2;
            } else {
                distance3 = distance2;
            }
            if (distance4 < distance3) {
                pressedIndex[0] = 3;
            }
            // Dims the chosen button as press feedback; ACTION_UP and ACTION_CANCEL both set it
            // back to 1.0.
            buttons[pressedIndex[0]].setAlpha(0.7F);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The release counts as a tap only when distanceSquared between the press and release
            // points is at most tapRadius; a drag still undims the button but moves nothing.
            if (screen.distanceSquared(touchPosition[0], touchPosition[1], (int) event.getX(), (int) event.getY()) <= tapRadius) {
                if (pressedIndex[0] == 0) {
                    screen.moveUp();
                } else if (pressedIndex[0] == 1) {
                    screen.moveDown();
                } else if (pressedIndex[0] == 2) {
                    screen.moveLeft();
                } else {
                    screen.moveRight();
                }
            }
            buttons[pressedIndex[0]].setAlpha(1.0F);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            buttons[pressedIndex[0]].setAlpha(1.0F);
        }
        // Consuming every event, ACTION_DOWN included, keeps the view receiving the matching
        // ACTION_UP or ACTION_CANCEL.
        return true;
    }
}
