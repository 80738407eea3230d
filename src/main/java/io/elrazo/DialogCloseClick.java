/*
 * Closes the given dialog when clicked, but only while the screen is not finishing, so no dismiss
 * runs against an activity that is shutting down.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class DialogCloseClick implements View.OnClickListener {
    final Dialog dialog;
    final MyAccountScreen screen;

    DialogCloseClick(MyAccountScreen screen, Dialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!this.screen.isFinishing()) {
            this.dialog.dismiss();
        }
    }
}
