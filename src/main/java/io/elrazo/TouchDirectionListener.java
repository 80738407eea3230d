/*
 * Turns touches on one view into four-way moves. On press, it picks the nearest of four fixed
 * points and dims the matching button. On release, it fires that move if the finger stayed close
 * enough, then restores the button. The press point and the chosen index live in small arrays
 * shared with the code that built the listener.
 */
package io.elrazo;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class TouchDirectionListener implements View.OnTouchListener {
    final PlayScreen screen;
    final int[] touchPoint;
    final int firstX;
    final int firstY;
    final int secondX;
    final int secondY;
    final int thirdX;
    final int thirdY;
    final int fourthX;
    final int fourthY;
    final int[] selected;
    final ImageView[] buttons;
    final int maxDistance;

    TouchDirectionListener(PlayScreen screen, int[] touchPoint, int firstX, int firstY, int secondX, int secondY, int thirdX, int thirdY, int fourthX, int fourthY, int[] selected, ImageView[] buttons, int maxDistance) {
        this.screen = screen;
        this.touchPoint = touchPoint;
        this.firstX = firstX;
        this.firstY = firstY;
        this.secondX = secondX;
        this.secondY = secondY;
        this.thirdX = thirdX;
        this.thirdY = thirdY;
        this.fourthX = fourthX;
        this.fourthY = fourthY;
        this.selected = selected;
        this.buttons = buttons;
        this.maxDistance = maxDistance;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchPoint[0] = (int) event.getX();
            touchPoint[1] = (int) event.getY();
            int firstDistance = screen.distanceSq(touchPoint[0], touchPoint[1], firstX, firstY);
            int secondDistance = screen.distanceSq(touchPoint[0], touchPoint[1], secondX, secondY);
            int thirdDistance = screen.distanceSq(touchPoint[0], touchPoint[1], thirdX, thirdY);
            int fourthDistance = screen.distanceSq(touchPoint[0], touchPoint[1], fourthX, fourthY);
            // Index 0 is the default, and a later point replaces the pick only when strictly
            // closer, so ties keep the earlier index. Example: distances 50, 20, 20, 90 pick index
            // 1.
            selected[0] = 0;
            int minimumDistance = firstDistance;
            if (secondDistance < minimumDistance) {
                selected[0] = 1;
                minimumDistance = secondDistance;
            }
            if (thirdDistance < minimumDistance) {
                selected[0] = 2;
                minimumDistance = thirdDistance;
            }
            if (fourthDistance < minimumDistance) {
                selected[0] = 3;
            }
            // buttons must hold at least four entries, in the same order as the four points.
            buttons[selected[0]].setAlpha(0.70f);

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            int currentX = (int) event.getX();
            int currentY = (int) event.getY();
            int difference = screen.distanceSq(touchPoint[0], touchPoint[1], currentX, currentY);
            // The move fires only when the distanceSq value from press to release is at most
            // maxDistance; a longer drag just restores the button.
            if (difference <= maxDistance) {
                // Index 0 moves up, 1 down, 2 left and 3 right, so the points must be passed in
                // that order.
                if (selected[0] == 0) {
                    screen.moveUp();
                } else if (selected[0] == 1) {
                    screen.moveDown();
                } else if (selected[0] == 2) {
                    screen.moveLeft();
                } else {
                    screen.moveRight();
                }
            }
            buttons[selected[0]].setAlpha(1f);

        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture only restores the button, and no move is made.
            buttons[selected[0]].setAlpha(1f);
        }
        // Returning true for every event keeps the later up event coming to this listener.
        return true;
    }
}
