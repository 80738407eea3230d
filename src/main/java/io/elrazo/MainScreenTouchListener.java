/*
 * Marks the touched view pressed on ACTION_DOWN and returns false so the event still reaches the
 * view's own handling, such as its click listener.
 */
package io.elrazo;

import android.view.MotionEvent;
import android.view.View;

/**
 * Marks the touched view as pressed on touch down
 */
class MainScreenTouchListener implements View.OnTouchListener
{
    final MainScreen screen;

    MainScreenTouchListener(MainScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // Only ACTION_DOWN is acted on; every other action passes through unchanged.
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                view.setPressed(true);
                break;
            }
        }

        return false;
    }
}
