/*
 * Dismisses the dialog passed in when the view is clicked, unless MainScreen is already finishing,
 * and does nothing else.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class AboutOkClickListener implements View.OnClickListener {
    final MainScreen screen;
    final Dialog dialog;

    AboutOkClickListener(MainScreen screen, Dialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (!this.screen.isFinishing()) {
            this.dialog.dismiss();
        }
    }
}
