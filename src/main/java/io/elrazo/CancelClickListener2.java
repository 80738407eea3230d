/*
 * Dismisses the given dialog on click unless MainScreen is finishing. It holds no other state and
 * starts nothing further.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class CancelClickListener2 implements View.OnClickListener {
    final MainScreen screen;
    final Dialog dialog;

    CancelClickListener2(MainScreen screen, Dialog dialog) {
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
