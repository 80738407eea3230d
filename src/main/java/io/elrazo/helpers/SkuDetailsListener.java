/*
 * Stores the returned product details in default preferences, then either ends the connection or
 * continues setup, depending on the task's keepConnected flag. Each SKU's group and number are
 * recovered by stripping its prefix and remote value. Title, price and an encoded ID are saved
 * under keys such as iap_cp3_title.
 */
package io.elrazo.helpers;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.List;

class SkuDetailsListener implements com.android.billingclient.api.SkuDetailsResponseListener {
    final SkuDetailsTask task;
    final String skinsTitlePrefix;

    SkuDetailsListener(SkuDetailsTask task, String skinsTitlePrefix) {
        this.task = task;
        this.skinsTitlePrefix = skinsTitlePrefix;
    }

    @Override
    public void onSkuDetailsResponse(int responseCode, List skuDetailsList) {
        if (responseCode == 0 && skuDetailsList != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(task.manager.context);
            SharedPreferences.Editor editor = preferences.edit();
            String id, t;
            int i;

            for (Object rawDetail : skuDetailsList) {
                com.android.billingclient.api.SkuDetails detail = (com.android.billingclient.api.SkuDetails) rawDetail;
                id = detail.getSku();

                // A SKU containing cpPrefix belongs to the cp group; all others are treated as rb.
                // For example, cpPrefix+gpcp+"3" leaves "3", giving the keys iap_cp3_id,
                // iap_cp3_title and iap_cp3_price.
                if (id.contains(task.cpPrefix)) {
                    id = id.replace(task.cpPrefix + task.gpcp, "");
                    // The remainder must be a plain integer, or parseInt throws
                    // NumberFormatException.
                    i = Integer.parseInt(id);
                    t = "cp";
                } else {
                    id = id.replace(task.rbPrefix + task.gprb, "");
                    i = Integer.parseInt(id);
                    t = "rb";
                }

                editor.putString("iap_" + t + i + "_id", task.manager.encodeId(detail.getSku()));
                // The app-name suffix passed in from SkuDetailsTask is removed from the title, and
                // surrounding spaces are trimmed.
                editor.putString("iap_" + t + i + "_title", detail.getTitle().replace(skinsTitlePrefix, "").trim());
                editor.putString("iap_" + t + i + "_price", detail.getPrice());
            }

            editor.apply();
        }

        // Without keepConnected the connection is closed even when the query failed, and no ready
        // or error callback is made.
        if (!task.keepConnected) {
            task.manager.endConnection();
        } else {
            if (responseCode == 0) {
                task.manager.notifySetupDone();
            } else if (task.manager._bgh_ka != null) {
                task.manager._bgh_ka.onError("qsda", responseCode);
            }

            // The follow-up, a ManagerRunnable when bgh_sku was set, then queries and consumes
            // owned purchases.
            if (task.managerRunnable != null) {
                task.manager.runWhenConnected(task.managerRunnable);
            }
        }
    }
}
