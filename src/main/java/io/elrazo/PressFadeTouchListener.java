/*
 * Dims a touched view to 70% opacity while it is pressed and restores full opacity on release or
 * cancel.
 */
package io.elrazo;

import android.view.MotionEvent;
import android.view.View;

class PressFadeTouchListener implements View.OnTouchListener {
    final VersusScreen screen;

    PressFadeTouchListener(VersusScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                break;
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(.7f);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
