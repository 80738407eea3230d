/* Stand-in for Google Play Billing's com.android.billingclient.api.PurchasesUpdatedListener, which can't be had here. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
