/*
 * Closes the about dialog built by AboutCancelClickListener when its button is pressed. It reaches
 * MainScreen through that listener and skips the dismiss while the screen is finishing.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class AboutDialogCloseListener implements View.OnClickListener {
    final AboutCancelClickListener outer;
    final Dialog dialog;

    AboutDialogCloseListener(AboutCancelClickListener outer, Dialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (!this.outer.screen.isFinishing()) {
            this.dialog.dismiss();
        }
    }
}
