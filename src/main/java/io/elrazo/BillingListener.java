package io.elrazo;

import io.elrazo.helpers.BillingCallback;

//anonymous class billing message listener
class BillingListener implements BillingCallback {

    final ShopScreen screen;

    BillingListener(ShopScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onShopRefresh() {
        screen.showShop();
    }

    @Override
    public void onPurchase(com.android.billingclient.api.Purchase purchase) {
        // Each purchase goes to a new helper, with the final argument 0.
        ShopPurchaseHelper.recordPurchase(new ShopPurchaseHelper(screen), purchase, 0);
    }

    @Override
    public void onMessage(String message, int code) {
        screen.progressTracker.track(message, code);
    }
}
