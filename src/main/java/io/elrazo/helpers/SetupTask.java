/*
 * Deferred first step of setup, run as the connection callback. It forwards its captured SKU list,
 * prefixes and flags to querySkuDetails, which queues a SkuDetailsTask.
 */
package io.elrazo.helpers;

import java.util.List;

class SetupTask implements Runnable {
    final SkinListAdapter manager;
    final List skuList;
    final String cpPrefix;
    final String gpcp;
    final String rbPrefix;
    final String gprb;
    final boolean keepConnected;
    final Runnable managerRunnable;

    SetupTask(SkinListAdapter manager, List skuList, String cpPrefix, String gpcp,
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
        // keepConnected is passed as querySkuDetails' bgh_sku flag. It later decides whether the
        // connection is ended or the follow-up runnable runs.
        manager.querySkuDetails(skuList, cpPrefix, gpcp, rbPrefix, gprb, keepConnected, managerRunnable);
    }
}
