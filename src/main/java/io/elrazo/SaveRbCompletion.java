/*
 * Completion handler for the write started by helper.writeRatingBonus, using the same retry scheme
 * as CoinRewardTransaction.
 */
package io.elrazo;

import android.os.Build;
import android.preference.PreferenceManager;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

// Stores the "rb" value locally once the write succeeded, otherwise retries
class SaveRbCompletion implements DatabaseReference.CompletionListener {
  final ShopPurchaseHelper helper;
  final int attempt;
  final String key;

  SaveRbCompletion(ShopPurchaseHelper helper, int attempt, String key) {
    this.helper = helper;
    this.attempt = attempt;
    this.key = key;
  }

  @Override
  public void onComplete(DatabaseError error, DatabaseReference ref) {
    if (error == null) {
      // Stored as the minutes and the product code joined by a space, so 30 and "p1" are saved as
      // "30 p1".
      PreferenceManager.getDefaultSharedPreferences(helper.screen.context).edit().putString("rb", helper.rewardMinutes + " " + helper.productCode).apply();
      if (!helper.screen.isFinishing()) {
        helper.dialog.dismiss();
        helper.showResultDialog();
      }
    } else if (!helper.screen.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !helper.screen.isDestroyed())) {
      // attempt starts at 0, so with maxRetries 3 there are up to four writes before the failure
      // dialog appears.
      if (attempt < helper.maxRetries) {
        helper.writeRatingBonus(attempt + 1, key);
      } else {
        helper.dialog.dismiss();
        helper.showCoinsSaveFailed(key);
      }
    }
  }
}
