/*
 * Each swipe callback from DirectionalPad calls the DailyChallengeScreen move of the same
 * direction; the pad keeps no state of its own beyond the screen reference.
 */
package io.elrazo;

import android.content.Context;

import io.elrazo.maze.DirectionalPad;

class DirectionControl extends DirectionalPad {
    final DailyChallengeScreen screen;

    DirectionControl(DailyChallengeScreen screen, Context context) {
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
