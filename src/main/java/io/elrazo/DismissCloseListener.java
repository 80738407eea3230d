/*
 * On click, closes the given dialog, but leaves it alone when the shop screen is already
 * finishing.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class DismissCloseListener implements View.OnClickListener {

    final ShopScreen screen;
    final Dialog dialog;

    DismissCloseListener(ShopScreen screen, Dialog dialog) {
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
