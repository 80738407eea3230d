/*
 * Handles the billing client's connection result for SkinListAdapter. On response 0 it sets the
 * adapter's bc flag and runs the queued task. On any other response it drops the task and reports
 * the code as "ssc". A disconnect clears bc, so the next request reconnects first.
 */
package io.elrazo.helpers;

class BillingSetupListener implements com.android.billingclient.api.BillingClientStateListener {
    final SkinListAdapter manager;
    final Runnable runnable;

    BillingSetupListener(SkinListAdapter manager, Runnable runnable) {
        this.manager = manager;
        this.runnable = runnable;
    }

    @Override
    public void onBillingSetupFinished(int billingResponse) {
        if (billingResponse == 0) {
            manager.bc = true;
            if (runnable != null) {
                runnable.run();
            }
        } else if (manager._bgh_ka != null) {
            manager._bgh_ka.onError("ssc", billingResponse);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        manager.bc = false;
    }
}
