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
        com.android.billingclient.api.y flowParams = com.android.billingclient.api.w.h().a(sku).b("inapp");

        if (manager.billingClient != null) {
            // Throws ClassCastException unless the adapter's context is an Activity.
            manager.billingClient.a((Activity) manager.context, flowParams.a());
        }
    }
}
