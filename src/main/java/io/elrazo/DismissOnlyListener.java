/*
 * Dismisses the given dialog on click, unless the owning shop screen is finishing, and does
 * nothing else.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class DismissOnlyListener implements View.OnClickListener {

    final ShopScreen screen;
    final Dialog dialog;

    DismissOnlyListener(ShopScreen screen, Dialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(!screen.isFinishing()) {
            dialog.dismiss();
        }
    }
}
