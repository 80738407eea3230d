/*
 * Handles a click by detaching the account screen's listeners and then finishing that screen.
 */
package io.elrazo;

import android.view.View;

class LogoutClickListener implements View.OnClickListener {
    final MyAccountScreen screen;

    LogoutClickListener(MyAccountScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.removeListeners();
        screen.finish();
    }
}
