/*
 * On tap, swaps the failure dialog for helper's progress dialog and restarts the save from attempt
 * 0. Coin purchases go back through checkCoinsBalance; any other purchase goes back through
 * writeRatingBonus.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

// Dismisses the failure dialog and retries the save
class RetryClick implements View.OnClickListener {
  final ShopPurchaseHelper helper;
  final Dialog dialog;
  final String key;

  RetryClick(ShopPurchaseHelper helper, Dialog dialog, String key) {
    this.helper = helper;
    this.dialog = dialog;
    this.key = key;
  }

  @Override
  public void onClick(View clickedView) {
    if (!helper.screen.isFinishing()) {
      dialog.dismiss();
      helper.dialog.show();
    }
    if (helper.isCoinPurchase) {
      helper.checkCoinsBalance(0, key);
    } else {
      helper.writeRatingBonus(0, key);
    }
  }
}
