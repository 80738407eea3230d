/*
 * Dismisses the dialog it was given when clicked, skipping the call if MainScreen is finishing.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final MainScreen screen;
    final Dialog dialog;

    DismissDialogClickListener(MainScreen screen, Dialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (!screen.isFinishing()) {
            dialog.dismiss();
        }
    }
}
