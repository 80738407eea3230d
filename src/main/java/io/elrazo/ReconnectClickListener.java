/*
 * On click, opens the play screen's exit dialog with the arguments false and null.
 */
package io.elrazo;

import android.view.View;

class ReconnectClickListener implements View.OnClickListener {

    final PlayScreen screen;

    ReconnectClickListener(PlayScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.showExitDialog(false, null);
    }
}
