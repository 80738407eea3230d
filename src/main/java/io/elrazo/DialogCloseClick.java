package io.elrazo;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog unless the activity is finishing.
 */
class DialogCloseClick implements View.OnClickListener {
    final Dialog dialog4;
    final MyAccountScreen screen;

    DialogCloseClick(MyAccountScreen screen, Dialog dialog4) {
        this.screen = screen;
        this.dialog4 = dialog4;
    }

    @Override
    public void onClick(View v) {
        if (!this.screen.isFinishing()) {
            this.dialog4.dismiss();
        }
    }
}
