/*
 * Handles a click by closing its dialog, unless the screen is already finishing, and then
 * finishing the play screen.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class DismissExitClickListener implements View.OnClickListener {
    final PlayScreen screen;
    final Dialog dialog;

    DismissExitClickListener(PlayScreen screen, Dialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!screen.isFinishing()) dialog.dismiss();
        screen.finish();
    }
}
