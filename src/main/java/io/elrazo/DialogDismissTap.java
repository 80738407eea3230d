/*
 * Closes the error dialog it holds on click, and skips the dismiss when the screen is finishing so
 * the closing activity's dialog is not touched.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class DialogDismissTap implements View.OnClickListener {
    final Dialog error;
    final MyAccountScreen screen;

    DialogDismissTap(MyAccountScreen screen, Dialog error) {
        this.screen = screen;
        this.error = error;
    }

    @Override
    public void onClick(View v) {
        if (!this.screen.isFinishing()) {
            this.error.dismiss();
        }
    }
}
