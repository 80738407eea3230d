/*
 * Dismisses the given dialog on click, skipping the call when the ShopScreen is already finishing.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class DismissDialogOnClick implements View.OnClickListener {

    final ShopScreen screen;
    final Dialog dialog;

    DismissDialogOnClick(ShopScreen screen, Dialog dialog) {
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
