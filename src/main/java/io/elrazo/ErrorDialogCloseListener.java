/*
 * Closes the error dialog built by ErrorDialogClickListener when its button is tapped. It uses
 * that listener's screen to skip the dismiss while the screen is finishing.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class ErrorDialogCloseListener implements View.OnClickListener {
    final Dialog dialog3;
    final ErrorDialogClickListener errorListener;

    ErrorDialogCloseListener(ErrorDialogClickListener errorListener, Dialog dialog3) {
        this.errorListener = errorListener;
        this.dialog3 = dialog3;
    }

    @Override
    public void onClick(View v) {
        if (!this.errorListener.screen.isFinishing()) {
            this.dialog3.dismiss();
        }
    }
}
