/*
 * Handles the result of consuming one stored purchase token in the chain that
 * SkinListAdapter.consumeFrom starts, then moves on to the next SKU whatever the outcome.
 */
package io.elrazo.helpers;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class ConsumeListener implements com.android.billingclient.api.ConsumeResponseListener {
    final SkinListAdapter manager;
    final String[] skuList;
    final int skip;

    ConsumeListener(SkinListAdapter manager, String[] skuList, int skip) {
        this.manager = manager;
        this.skuList = skuList;
        this.skip = skip;
    }

    @Override
    public void onConsumeResponse(int responseCode, String purchaseToken) {
        // Codes 0 and 8 both count as consumed. The stored token is removed and the array entry
        // gets the "_consumed" suffix that consumeFrom's final pass looks for.
        if (responseCode == 0 || responseCode == 8) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(manager.context);
            preferences.edit().remove("unconsumed_" + skuList[skip]).apply();
            skuList[skip] = skuList[skip] + "_consumed";
        } else if (manager._bgh_ka != null) {
            manager._bgh_ka.onError("cpp2", responseCode);
        }

        // Always continues, so one failed consume does not stop the remaining SKUs.
        manager.consumeFrom(skip + 1, skuList);
    }
}
