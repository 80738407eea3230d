/*
 * Does the same as the replay handler: closes the dialog unless the screen is finishing, then
 * shows the play screen's waiting dialog.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class DismissRetryClickListener implements View.OnClickListener {
    final PlayScreen screen;
    final Dialog dialog;

    DismissRetryClickListener(PlayScreen screen, Dialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!screen.isFinishing()) dialog.dismiss();
        screen.showWaitingDialog();
    }
}
