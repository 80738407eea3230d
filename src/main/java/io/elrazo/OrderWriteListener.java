/*
 * Handles the result of writing a purchase record. A failed write calls recordPurchase again with
 * attempt + 1 until attempt reaches maxRetries. After that it closes the progress dialog and shows
 * a retry dialog, so with maxRetries 2 there are at most three writes (attempts 0, 1 and 2). A
 * successful write moves on to crediting coins or writing the reward box bonus, each starting from
 * retry count 0.
 */
package io.elrazo;

import android.os.Build;

class OrderWriteListener implements com.google.firebase.database.DatabaseReference.CompletionListener {

    final ShopPurchaseHelper manager;
    /**
     * 0 for the first write; compared with manager.maxRetries to decide whether to try again.
     */
    final int attempt;
    final com.android.billingclient.api.Purchase purchase;
    final String productId;

    OrderWriteListener(ShopPurchaseHelper manager, int attempt, com.android.billingclient.api.Purchase purchase, String productId) {
        this.manager = manager;
        this.attempt = attempt;
        this.purchase = purchase;
        this.productId = productId;
    }

    @Override
    public void onComplete(com.google.firebase.database.DatabaseError databaseError, com.google.firebase.database.DatabaseReference databaseReference) {
        if (databaseError != null) {//failed to save to firebase
            // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices rely on
            // isFinishing alone; nothing runs once the activity is gone.
            if (!manager.screen.isFinishing() && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && manager.screen.isDestroyed())) {
                if (attempt < manager.maxRetries) {
                    //Retry
                    manager.recordPurchase(purchase, attempt + 1);
                } else {
                    //Break loop
                    //Dismiss progressbar and show dialog to try again
                    manager.dialog.dismiss();
                    manager.showPurchaseSaveFailed(purchase);
                }
            }
        } else {//continue with next action
            if (manager.isCoinPurchase) {//coins purchase
                // isCoinPurchase was set by recordPurchase for this same purchase, so it picks the
                // matching next step.
                manager.checkCoinsBalance(0, productId);
            } else {//reward box purchase
                manager.writeRatingBonus(0, productId);
            }
        }
    }
}
