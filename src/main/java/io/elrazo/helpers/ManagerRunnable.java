/*
 * Task that asks the adapter to query and consume owned in-app purchases.
 */
package io.elrazo.helpers;

class ManagerRunnable implements Runnable {
    final SkinListAdapter manager;

    ManagerRunnable(SkinListAdapter manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.queryInappPurchases();
    }
}
