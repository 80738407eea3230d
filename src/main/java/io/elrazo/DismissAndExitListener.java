/*
 * Dismisses a play screen dialog and then finishes the play screen, so one click both closes the
 * dialog and leaves the game.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class DismissAndExitListener implements View.OnClickListener {

    final PlayScreen screen;
    final Dialog dialog;

    DismissAndExitListener(PlayScreen screen, Dialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(!screen.isFinishing()) {
            dialog.dismiss();
        }

        screen.finish();
    }
}
