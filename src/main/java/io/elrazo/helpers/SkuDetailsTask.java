/*
 * Queries product details for the captured SKU list as in-app items. It hands this task, with its
 * prefixes, remote values and flags, to a SkuDetailsListener. It runs after a connection, queued
 * by querySkuDetails through runWhenConnected.
 */
package io.elrazo.helpers;

import io.elrazo.R;
import java.util.List;

class SkuDetailsTask implements Runnable {
    final SkinListAdapter manager;
    final List skuList;
    final String cpPrefix;
    final String gpcp;
    final String rbPrefix;
    final String gprb;
    final boolean keepConnected;
    final Runnable managerRunnable;

    SkuDetailsTask(SkinListAdapter manager, List skuList, String cpPrefix, String gpcp,
                   String rbPrefix, String gprb, boolean keepConnected, Runnable managerRunnable) {
        this.manager = manager;
        this.skuList = skuList;
        this.cpPrefix = cpPrefix;
        this.gpcp = gpcp;
        this.rbPrefix = rbPrefix;
        this.gprb = gprb;
        this.keepConnected = keepConnected;
        this.managerRunnable = managerRunnable;
    }

    @Override
    public void run() {
        com.android.billingclient.api.SkuDetailsParams.Builder params = com.android.billingclient.api.SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType("inapp");
        // Suffix stripped from the product titles
        final String skinsText = "(" + manager.context.getString(R.string.app_name) + ")";
        if (manager.billingClient != null) {
            com.android.billingclient.api.SkuDetailsResponseListener sdListener = new SkuDetailsListener(this, skinsText);
            manager.billingClient.querySkuDetailsAsync(params.build(), sdListener);
        }
    }
}
