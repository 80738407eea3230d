/*
 * Deferred consume of a single purchase token. It is queued through runWhenConnected, so it runs
 * only once the client is connected. The result goes to the listener given at construction;
 * consumeFrom passes a ConsumeListener.
 */
package io.elrazo.helpers;

class ConsumeTokenTask implements Runnable {
    final SkinListAdapter manager;
    final String purchaseToken;
    final com.android.billingclient.api.ConsumeResponseListener ackPurchaseResponseListener;

    ConsumeTokenTask(SkinListAdapter manager, String purchaseToken, com.android.billingclient.api.ConsumeResponseListener ackPurchaseResponseListener) {
        this.manager = manager;
        this.purchaseToken = purchaseToken;
        this.ackPurchaseResponseListener = ackPurchaseResponseListener;
    }

    @Override
    public void run() {
        if (manager.billingClient != null) {
            manager.billingClient.consumeAsync(purchaseToken, ackPurchaseResponseListener);
        }
    }
}
