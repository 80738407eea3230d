/*
 * Turns fling gestures into moveUp, moveDown, moveLeft or moveRight calls on its DirectionalPad
 * owner, at most one call per fling.
 */
package io.elrazo.maze;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeListener extends GestureDetector.SimpleOnGestureListener {
    final DirectionalPad owner;
    SwipeListener(DirectionalPad pad) {
        owner = pad;
    }

    // Note: onDown must return true or android swallows subsequent fling events
    @Override
    public boolean onDown(MotionEvent event) {
        return true;
    }
    // Fling threshold configuration group
    private static final int SWIPE_THRESHOLD = 50;
    /**
     * Any nonzero speed passes, so only the 50-pixel distance filters flings.
     */
    private static final int MIN_VELOCITY = 0;

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        boolean handled = false;
        try {
            // Example: dx 80 and dy -30 is horizontal and exceeds 50, so it calls moveRight; equal
            // |dx| and |dy| go to the vertical branch.
            float diffY = event2.getY() - event1.getY();
            float diffX = event2.getX() - event1.getX();
            // The dominant axis decides the swipe direction
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > MIN_VELOCITY) {
                    if (diffX > 0) {
                        owner.moveRight();
                    } else {
                        owner.moveLeft();
                    }
                }
            }
            else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > MIN_VELOCITY) {
                if (diffY > 0) {
                    owner.moveDown();
                } else {
                    owner.moveUp();
                }
            }
            // Reports the fling as handled even when it was too short to move; only a thrown
            // exception returns false.
            handled = true;
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return handled;
    }

}
