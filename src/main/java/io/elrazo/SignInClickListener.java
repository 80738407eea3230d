/*
 * Closes the given dialog unless MainScreen is finishing, then always starts MainScreen's account
 * flow.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class SignInClickListener implements View.OnClickListener {
    final MainScreen screen;
    final Dialog dialog;

    SignInClickListener(MainScreen screen, Dialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (!screen.isFinishing()) {
            dialog.dismiss();
        }
        screen.startAccountFlow();
    }
}
