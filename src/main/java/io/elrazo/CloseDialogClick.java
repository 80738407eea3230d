/*
 * Dismisses the given dialog on tap, but only while the shop screen reached through helper is not
 * finishing; otherwise the tap does nothing.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

// Closes the dialog on tap
class CloseDialogClick implements View.OnClickListener {
  final ShopPurchaseHelper helper;
  final Dialog dialog;

  CloseDialogClick(ShopPurchaseHelper helper, Dialog dialog) {
    this.helper = helper;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View clickedView) {
    if (!helper.screen.isFinishing()) {
      dialog.dismiss();
    }
  }
}
