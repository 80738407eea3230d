/*
 * Forwards any click on its view straight to MainScreen.startInvitationsFlow, with no state or
 * checks of its own.
 */
package io.elrazo;

import android.view.View;

class BadgeClickListener implements View.OnClickListener {
    final MainScreen screen;

    BadgeClickListener(MainScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.startInvitationsFlow();
    }
}
