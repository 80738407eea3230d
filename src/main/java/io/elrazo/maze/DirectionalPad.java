/*
 * Routes touch events through a GestureDetector whose listener is built with this pad. The
 * package-private move methods forward to public no-op onSwipe hooks, so a subclass handles a
 * direction by overriding only the hooks it needs.
 */
package io.elrazo.maze;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that turns swipes into the four moves; subclasses override the onSwipe hooks.
 */
public class DirectionalPad implements View.OnTouchListener {
    private final GestureDetector gestureDetector;

    public DirectionalPad(Context context) {
        gestureDetector = new GestureDetector(context, new SwipeListener(this));
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returns whatever the detector reports, so the view treats the event as consumed only
        // when the detector does.
        return gestureDetector.onTouchEvent(event);
    }

    void moveUp() {
        onSwipeUp();
    }

    void moveRight() {
        onSwipeRight();
    }

    void moveLeft() {
        onSwipeLeft();
    }

    void moveDown() {
        onSwipeDown();
    }

    public void onSwipeUp() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeDown() {
    }
}
