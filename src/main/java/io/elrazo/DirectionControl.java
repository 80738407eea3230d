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
    public void onUp() {
        screen.moveUp();
    }

    @Override
    public void onRight() {
        screen.moveRight();
    }

    @Override
    public void onLeft() {
        screen.moveLeft();
    }

    @Override
    public void onDown() {
        screen.moveDown();
    }
}
