/*
 * Lists owned in-app purchases and, when there are any, hands the list to consumeNextPurchase
 * starting at index 0. A failed query is reported as "qupact".
 */
package io.elrazo.helpers;

import java.util.List;

class QueryInappTask implements Runnable {
    final SkinListAdapter manager;

    QueryInappTask(SkinListAdapter manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.billingClient != null) {
            com.android.billingclient.api.Purchase.PurchasesResult purchasesResult = manager.billingClient.queryPurchases("inapp");
            final int responseCode = purchasesResult.getResponseCode();

            if (responseCode == 0) {
                List purchaseList = purchasesResult.getPurchasesList();

                // A null or empty list ends here without starting the consume chain.
                if (purchaseList != null && purchaseList.size() > 0) {
                    manager.consumeNextPurchase(0, purchaseList);
                }
            } else if (manager._bgh_ka != null) {
                manager._bgh_ka.onError("qupact", responseCode);
            }
        }
    }
}
