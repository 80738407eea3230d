/*
 * Click handler that only closes its dialog, skipping the dismiss while the screen is finishing,
 * and leaves the screen open.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener2 implements View.OnClickListener {
    final VersusScreen screen;
    final Dialog dialog;

    DialogDismissListener2(VersusScreen screen, Dialog dialog) {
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
