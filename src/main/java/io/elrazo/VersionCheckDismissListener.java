/*
 * Cancel button of the version check progress dialog. It sets the flag shared with
 * VersionCodeListener before dismissing, so a result that arrives later is ignored. The flag is
 * set even when the screen is finishing.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class VersionCheckDismissListener implements View.OnClickListener {

    final ShopPurchaseHelper manager;
    final boolean[] canceled;
    final Dialog dialog;

    VersionCheckDismissListener(ShopPurchaseHelper manager, boolean[] canceled, Dialog dialog) {
        this.manager = manager;
        this.canceled = canceled;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.canceled[0] = true;//ignore the version check result after cancelling
        if (!manager.screen.isFinishing()) {
            dialog.dismiss();
        }
    }
}
