/*
 * Dims a touched view to 70% opacity on press and restores it on release or cancel, giving tap
 * feedback.
 */
package io.elrazo;

import android.view.MotionEvent;
import android.view.View;

/**
 * OnTouchListener that changes alpha to indicate tap feedback on views.
 */
class TouchAlphaListener implements View.OnTouchListener {
    final MainScreen screen;

    TouchAlphaListener(MainScreen previousScreen) {
        this.screen = previousScreen;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(0.7f);
                break;
            case MotionEvent.ACTION_UP:
                view.setAlpha(1.0f);
                break;
            // Cancel also restores alpha, or an interrupted touch would leave the view dimmed.
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1.0f);
                break;
        }
        // Returning false leaves the event unconsumed, so click listeners on the view still fire.
        return false;
    }
}
