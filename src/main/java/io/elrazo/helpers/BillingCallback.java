/*
 * Receives billing readiness, the first purchase of each update, and coded errors.
 */
package io.elrazo.helpers;

public interface BillingCallback {
    void onReady();
    void onPurchase(com.android.billingclient.api.Purchase purchase);
    void onError(String source, int responseCode);
}
