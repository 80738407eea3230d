package io.elrazo.helpers;

import java.util.List;

/**
 * Consumes the purchase at index by passing its getPurchaseToken() to the client. The result goes to the given
 * listener.
 */
class ConsumeAtTask implements Runnable {
    final SkinListAdapter manager;
    final List purchaseList;
    final int index;
    final com.android.billingclient.api.ConsumeResponseListener ackPurchaseResponseListener;

    ConsumeAtTask(SkinListAdapter manager, List purchaseList, int index, com.android.billingclient.api.ConsumeResponseListener ackPurchaseResponseListener) {
        this.manager = manager;
        this.purchaseList = purchaseList;
        this.index = index;
        this.ackPurchaseResponseListener = ackPurchaseResponseListener;
    }

    @Override
    public void run() {
        // A null entry makes no call, so the listener never fires and the chain stops at that
        // index.
        if (manager.billingClient != null && purchaseList.get(index) != null) {
            manager.billingClient.consumeAsync(((com.android.billingclient.api.Purchase) purchaseList.get(index)).getPurchaseToken(), ackPurchaseResponseListener);
        }
    }
}
