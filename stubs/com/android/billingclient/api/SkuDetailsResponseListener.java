/* Stand-in for Google Play Billing's com.android.billingclient.api.SkuDetailsResponseListener, which can't be had here. */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
