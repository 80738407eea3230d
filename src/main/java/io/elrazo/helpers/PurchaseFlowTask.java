/*
 * Launches the in-app purchase screen for one SKU. It is queued through runWhenConnected, and the
 * result arrives later in SkinListAdapter.onPurchasesUpdated.
 */
package io.elrazo.helpers;

import android.app.Activity;

class PurchaseFlowTask implements Runnable {
    final SkinListAdapter manager;
    final String sku;

    PurchaseFlowTask(SkinListAdapter manager, String sku) {
        this.manager = manager;
        this.sku = sku;
    }

    @Override
    public void run() {
        com.android.billingclient.api.BillingFlowParams.Builder flowParams = com.android.billingclient.api.BillingFlowParams.newBuilder().setSku(sku).setType("inapp");

        if (manager.billingClient != null) {
            // The cast requires the adapter's context to be an Activity.
            manager.billingClient.launchBillingFlow((Activity) manager.context, flowParams.build());
        }
    }
}
