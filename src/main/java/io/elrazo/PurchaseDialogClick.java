/*
 * On tap, dismisses the dialog unless the shop screen is finishing, then passes the purchase to
 * helper.recordPurchase with 0 as the second argument.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

// Dismisses the dialog and records the purchase
class PurchaseDialogClick implements View.OnClickListener {
  final ShopPurchaseHelper helper;
  final Dialog dialog;
  final com.android.billingclient.api.Purchase purchase;

  PurchaseDialogClick(ShopPurchaseHelper helper, Dialog dialog, com.android.billingclient.api.Purchase purchase) {
    this.helper = helper;
    this.dialog = dialog;
    this.purchase = purchase;
  }

  @Override
  public void onClick(View clickedView) {
    if (!helper.screen.isFinishing()) {
      dialog.dismiss();
    }
    // This runs even when the dialog was left open because the activity is finishing.
    helper.recordPurchase(purchase, 0);
  }
}
