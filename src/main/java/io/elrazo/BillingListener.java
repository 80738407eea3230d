/*
 * Routes billing callbacks to the shop screen: readiness shows the shop, each purchase is recorded
 * through a new ShopPurchaseHelper, and errors are logged by the screen's progress tracker.
 */
package io.elrazo;

import io.elrazo.helpers.BillingCallback;

class BillingListener implements BillingCallback {

    final ShopScreen screen;

    BillingListener(ShopScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onReady() {
        screen.showShop();
    }

    @Override
    public void onPurchase(com.android.billingclient.api.Purchase purchase) {
        new ShopPurchaseHelper(screen).recordPurchase(purchase, 0);
    }

    @Override
    public void onError(String message, int code) {
        screen.progressTracker.logIapErrorResponse(message, code);
    }
}
