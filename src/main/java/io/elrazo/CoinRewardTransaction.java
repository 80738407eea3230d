/*
 * Acts as a Firebase Realtime Database transaction handler that adds helper.coinReward to the
 * stored balance and then mirrors the change on the device. On success, onComplete adds the reward
 * to the "coins" preference, the coins text and screen.userCoins, and swaps the progress dialog
 * for the result dialog. On error, it calls helper.checkCoinsBalance with attempt + 1 until
 * maxRetries is reached, then shows the save-failed dialog for key.
 */
package io.elrazo;

import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import java.text.NumberFormat;
import java.util.Locale;

// Adds the coin reward to the stored balance, then updates the local balance or retries
class CoinRewardTransaction implements Transaction.Handler {
  final ShopPurchaseHelper helper;
  final int attempt;
  final String key;

  CoinRewardTransaction(ShopPurchaseHelper helper, int attempt, String key) {
    this.helper = helper;
    this.attempt = attempt;
    this.key = key;
  }

  @Override
  public Transaction.Result doTransaction(MutableData data) {
    Long balance = data.getValue(Long.class);
    // A missing value is committed unchanged, so this pass adds no coins.
    if (balance == null) {
      return Transaction.success(data);
    }
    data.setValue(balance + helper.coinReward);
    return Transaction.success(data);
  }

  @Override
  public void onComplete(DatabaseError error, boolean committed, DataSnapshot snapshot) {
    if (error == null) {
      SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(helper.screen.context);
      // 1000 is the default when no local balance is stored; with 1500 stored and a reward of 200,
      // 1700 is saved and shown formatted for the default locale.
      long currentCoins = sharedPrefs.getLong("coins", 1000L);
      SharedPreferences.Editor editor = sharedPrefs.edit();
      editor.putLong("coins", currentCoins + helper.coinReward);
      editor.apply();
      helper.screen.coinsText.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(currentCoins + helper.coinReward));
      helper.screen.userCoins += helper.coinReward;
      if (!helper.screen.isFinishing()) {
        helper.dialog.dismiss();
        helper.showResultDialog();
      }
    } else if (!helper.screen.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !helper.screen.isDestroyed())) {
      if (attempt < helper.maxRetries) {
        helper.checkCoinsBalance(attempt + 1, key);
      } else {
        helper.dialog.dismiss();
        helper.showCoinsSaveFailed(key);
      }
    }
  }
}
