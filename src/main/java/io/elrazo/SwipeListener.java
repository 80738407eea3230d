/*
 * Adapts DirectionalPad swipe callbacks to the play screen's movement methods, mapping each of the
 * four swipe directions to the move in the same direction.
 */
package io.elrazo;

import android.content.Context;

import io.elrazo.maze.DirectionalPad;

class SwipeListener extends DirectionalPad {
    final PlayScreen screen;

    SwipeListener(PlayScreen screen, Context context) {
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
