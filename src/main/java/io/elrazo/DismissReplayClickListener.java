/*
 * Handles a click by closing its dialog, unless the screen is finishing, and then showing the play
 * screen's waiting dialog.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class DismissReplayClickListener implements View.OnClickListener {
    final PlayScreen screen;
    final Dialog dialog;

    DismissReplayClickListener(PlayScreen screen, Dialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!screen.isFinishing()) dialog.dismiss();
        screen.showWaitingDialog();
    }
}
