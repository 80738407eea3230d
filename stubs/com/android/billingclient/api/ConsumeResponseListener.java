/* Stand-in for Google Play Billing's com.android.billingclient.api.ConsumeResponseListener, which can't be had here. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
