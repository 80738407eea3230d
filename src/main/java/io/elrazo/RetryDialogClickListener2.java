/*
 * Confirm button of the prompt built by showGooglePlayPrompt. It closes that prompt and starts
 * showVersionCheckDialog, and does nothing while the screen is finishing.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class RetryDialogClickListener2 implements View.OnClickListener {

    final ShopPurchaseHelper manager;
    final Dialog dialog;

    RetryDialogClickListener2(ShopPurchaseHelper manager, Dialog dialog) {
        this.manager = manager;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        //Show progress bar and check for new versions
        if (!manager.screen.isFinishing()) {
            dialog.dismiss();
            manager.showVersionCheckDialog();
        }
    }
}
