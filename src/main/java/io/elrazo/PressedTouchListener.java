/*
 * Marks the touched view as pressed on a down event and leaves cancel and other actions alone.
 * Returning false lets the view's own click handling still run.
 */
package io.elrazo;

import android.view.MotionEvent;
import android.view.View;

class PressedTouchListener implements View.OnTouchListener {

    final ShopScreen screen;

    PressedTouchListener(ShopScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }

        return false;
    }
}
