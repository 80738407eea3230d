/*
 * Confirm button of the purchase disclosure dialog. It closes the dialog, plays the bleep, decodes
 * the stored package text through the skin adapter and starts the purchase flow with the decoded
 * value.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class ConfirmPurchaseListener implements View.OnClickListener {

    final ShopPurchaseDialogListener owner;
    final Dialog dialog;
    final String text;

    ConfirmPurchaseListener(ShopPurchaseDialogListener shopPurchaseDialogListener, Dialog dialog, String text) {
        this.owner = shopPurchaseDialogListener;
        this.dialog = dialog;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        if(!owner.screen.isFinishing()) {
            dialog.dismiss();
        }

        // Only the dismiss is guarded; the sound and the purchase flow run even on a finishing
        // screen.
        owner.screen.playSound(R.raw.bleep);
        String packageName = owner.screen.skinAdapter.decodeId(this.text);
        owner.screen.skinAdapter.launchPurchaseFlow(packageName);
    }
}
