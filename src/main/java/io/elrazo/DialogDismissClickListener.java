/*
 * Cancel button of the dialog built by showGooglePlayPrompt. It dismisses that dialog, skipping
 * the call while the shop screen is finishing.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {

    final ShopPurchaseHelper manager;
    final Dialog dialog;

    DialogDismissClickListener(ShopPurchaseHelper manager, Dialog dialog) {
        this.manager = manager;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (!manager.screen.isFinishing()) {
            dialog.dismiss();
        }
    }
}
