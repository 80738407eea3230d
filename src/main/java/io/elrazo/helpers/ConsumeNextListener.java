/*
 * Result handler for consuming owned purchases one at a time. Codes other than 0 and 8 are
 * reported as "cpfl", and then consumeNextPurchase moves to the next index.
 */
package io.elrazo.helpers;

import java.util.List;

class ConsumeNextListener implements com.android.billingclient.api.ConsumeResponseListener {
    final SkinListAdapter manager;
    final int skip;
    final List purchaseList;

    ConsumeNextListener(SkinListAdapter manager, int skip, List purchaseList) {
        this.manager = manager;
        this.skip = skip;
        this.purchaseList = purchaseList;
    }

    @Override
    public void onConsumeResponse(int responseCode, String sku) {
        if (responseCode != 0 && responseCode != 8) {
            if (manager._bgh_ka != null) {
                manager._bgh_ka.onError("cpfl", responseCode);
            }
        }

        // Advancing regardless of the result keeps the chain going until the list is exhausted.
        manager.consumeNextPurchase(skip + 1, purchaseList);
    }
}
