/*
 * Marks the touched view as pressed on ACTION_DOWN and returns false so the event still reaches
 * the view's own handlers, such as click listeners. All other actions are left to the view's own
 * handlers.
 */
package io.elrazo;

import android.view.MotionEvent;
import android.view.View;

class PressFeedbackTouchListener implements View.OnTouchListener {
    final MyAccountScreen screen;

    PressFeedbackTouchListener(MyAccountScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setPressed(true);
                break;
        }
        return false;
    }
}
