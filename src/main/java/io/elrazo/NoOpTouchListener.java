/*
 * Installed by CharacterUnlockListener on the shop container once every character is owned,
 * alongside clearing the container's click listener.
 */
package io.elrazo;

import android.view.MotionEvent;
import android.view.View;

class NoOpTouchListener implements View.OnTouchListener {

    final CharacterUnlockListener parent;

    NoOpTouchListener(CharacterUnlockListener parent) {
        this.parent = parent;
    }

    //Touch events are not consumed
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
