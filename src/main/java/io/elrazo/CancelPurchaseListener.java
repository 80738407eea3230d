/*
 * Cancel button of the disclosure dialog that ShopPurchaseDialogListener builds. It only closes
 * the dialog, and skips the dismiss once the shop screen is finishing.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class CancelPurchaseListener implements View.OnClickListener {

    final ShopPurchaseDialogListener owner;
    final Dialog dialog;

    CancelPurchaseListener(ShopPurchaseDialogListener shopPurchaseDialogListener, Dialog dialog) {
        this.owner = shopPurchaseDialogListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(!owner.screen.isFinishing()) {
            dialog.dismiss();
        }
    }
}
