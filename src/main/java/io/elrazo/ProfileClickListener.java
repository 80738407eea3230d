/*
 * Forwards any click on its view to MainScreen.startHallOfFameFlow, holding only the screen
 * reference.
 */
package io.elrazo;

import android.view.View;

class ProfileClickListener implements View.OnClickListener {
    final MainScreen screen;

    ProfileClickListener(MainScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.startHallOfFameFlow();
    }
}
