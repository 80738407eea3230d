/* Stand-in for Google Play Billing's com.android.billingclient.api.BillingClientStateListener, which can't be had here. */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
