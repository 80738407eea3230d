/*
 * Dismisses its dialog when tapped, as long as the shop screen reached through helper is not
 * finishing; otherwise the tap has no effect.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

// Closes the dialog on tap
class DismissDialogClick implements View.OnClickListener {
  final ShopPurchaseHelper helper;
  final Dialog dialog;

  DismissDialogClick(ShopPurchaseHelper helper, Dialog dialog) {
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
