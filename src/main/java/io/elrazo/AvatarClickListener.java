/*
 * Forwards any click on the view it is attached to to MainScreen.startAccountFlow, with no checks
 * of its own.
 */
package io.elrazo;

import android.view.View;

class AvatarClickListener implements View.OnClickListener {
    final MainScreen screen;

    AvatarClickListener(MainScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.startAccountFlow();
    }
}
