/*
 * Stand-in for Google Play Billing's com.android.billingclient.api.BillingClient, which can't be had here.
 * It answers unpaid: setup finishes OK, it knows no product details and no purchases, and a purchase flow
 * ends as cancelled by the user. Only a test's own call gives it product details (addSkuDetailsForTest)
 * or a purchase for the next flow of that product (setNextPurchaseForTest), which is then owned;
 * clearForTest forgets them. skusAskedForTest tells a test which products the last details query asked for.
 * All products are of the one type the code sells ("inapp"). Callbacks run on the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    private static final List<SkuDetails> knownDetails = new ArrayList<>();
    private static final List<Purchase> ownedPurchases = new ArrayList<>();
    private static Purchase nextPurchase;
    private static List<String> askedSkus = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static void addSkuDetailsForTest(SkuDetails details) {
        knownDetails.add(details);
    }

    /** The next purchase flow for purchase.getSku() delivers this purchase, which is then owned. */
    public static void setNextPurchaseForTest(Purchase purchase) {
        nextPurchase = purchase;
    }

    public static List<String> skusAskedForTest() {
        return askedSkus;
    }

    public static void clearForTest() {
        knownDetails.clear();
        ownedPurchases.clear();
        nextPurchase = null;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // No connection is made, so this stub never calls onBillingServiceDisconnected, which the
        // library calls when its service drops.
        ready = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(ownedPurchases));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        askedSkus = new ArrayList<>(params.skus);
        final List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : knownDetails) {
            if (params.skus.contains(details.getSku())) {
                found.add(details);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                detailsListener.onSkuDetailsResponse(BillingResponse.OK, found);
            }
        });
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
        int response = BillingResponse.ITEM_NOT_OWNED;
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                ownedPurchases.remove(purchase);
                response = BillingResponse.OK;
                break;
            }
        }
        final int code = response;
        handler.post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(code, purchaseToken);
            }
        });
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase bought = nextPurchase != null && nextPurchase.getSku().equals(params.sku) ? nextPurchase : null;
        if (bought != null) {
            nextPurchase = null;
            ownedPurchases.add(bought);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bought != null) {
                    List<Purchase> purchases = new ArrayList<>();
                    purchases.add(bought);
                    listener.onPurchasesUpdated(BillingResponse.OK, purchases);
                } else {
                    listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
                }
            }
        });
        // This is always OK, even when no purchase follows; a cancel reaches only the listener, as
        // USER_CANCELED.
        return BillingResponse.OK;
    }
}
