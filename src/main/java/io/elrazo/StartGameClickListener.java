/*
 * Forwards any click on its view to MainScreen.showDailyChallenge, with no checks of its own.
 */
package io.elrazo;

import android.view.View;

class StartGameClickListener implements View.OnClickListener {
    final MainScreen screen;

    StartGameClickListener(MainScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.showDailyChallenge();
    }
}
