/*
 * Stand-in for Google Play Billing's com.android.billingclient.api.SkuDetails, which can't be had here.
 * Only a test makes one (see BillingClient.addSkuDetailsForTest).
 */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String title;
    private final String price;

    /**
     * The library makes SkuDetails from JSON instead.
     */
    public SkuDetails(String sku, String title, String price) {
        this.sku = sku;
        this.title = title;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
