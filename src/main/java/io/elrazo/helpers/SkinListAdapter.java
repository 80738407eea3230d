/*
 * Owns the billing client and the shared state that the task and listener classes read: context,
 * the client, the callback _bgh_ka and the connected flag bc. Each billing action is wrapped in a
 * Runnable and passed to runWhenConnected. That method runs the action at once when bc is true;
 * otherwise it starts a connection whose setup listener runs it on success. The constructor either
 * reuses cached product IDs or reads remote config, builds nine SKUs and queues a detail query.
 * Consumption walks a SKU array or a purchase list one item per callback, and each listener calls
 * back into consumeFrom or consumeNextPurchase for the next index.
 */
package io.elrazo.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Billing wrapper that caches product details in default preferences, starts purchases and
 * consumes stored or owned purchases. It is registered as the client's listener, so purchase
 * updates arrive in its onPurchasesUpdated(int, List).
 */
public class SkinListAdapter implements com.android.billingclient.api.PurchasesUpdatedListener {
    /**
     * Used for preferences and resource strings, and in PurchaseFlowTask as the Activity for the
     * purchase screen.
     */
    Context context;
    final com.android.billingclient.api.BillingClient billingClient;
    /**
     * Optional callback, left null when none is passed; each reporting site checks it for null.
     */
    BillingCallback _bgh_ka;
    /**
     * Set by BillingSetupListener when setup returns 0 and cleared by its onBillingServiceDisconnected(). runWhenConnected
     * reads it to decide whether to reconnect first.
     */
    boolean bc = false;


    /**
     * bgh_sku chooses whether owned purchases are queried and consumed after connecting, through
     * ManagerRunnable, and whether the cached-ID shortcut may be used.
     */
    public SkinListAdapter(Context context, boolean bgh_sku, BillingCallback bgh_ka) {
        this.context = context;
        billingClient = com.android.billingclient.api.BillingClient.newBuilder(context).setListener(this).build();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Runnable runnable = null;
        // Fixed prefixes for the two SKU groups, built by character arithmetic; SkuDetailsListener
        // strips them to recover each SKU's number.
        final String bh = buildPrefixA(10, 33, 16, 48);
        final String biz = buildPrefixB(5, 19, 11, 27, 43);

        if (bgh_sku) {
            runnable = new ManagerRunnable(this);
        }

        if (bgh_ka != null)
            _bgh_ka = bgh_ka;


        // Cached IDs for cp1 and rb1 mean details were stored earlier, so setup only connects and
        // reports ready. onReady fires right away, before the connection result arrives.
        if (bgh_sku && !preferences.getString("iap_cp1_id", "").equals("") && !preferences.getString("iap_rb1_id", "").equals("")) {
            startConnection(runnable);
            notifySetupDone();
        } else {
            // Otherwise the current remote config strings for cp, rb and pc are copied into
            // preferences, and cp and rb are used to build the SKU names.
            com.google.firebase.remoteconfig.FirebaseRemoteConfig bgh_fbrc = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
            SharedPreferences.Editor editor = preferences.edit();
            final String bgh_cp = bgh_fbrc.getString("cp");
            final String bgh_rb = bgh_fbrc.getString("rb");
            final String bgh_pc = bgh_fbrc.getString("pc");

            editor.putString("remote_config_cp", bgh_cp);
            editor.putString("remote_config_rb", bgh_rb);
            editor.putString("remote_config_pc", bgh_pc);
            editor.apply();

            // Nine SKUs are built: prefix A + cp value + 1..6, then prefix B + rb value + 1..3.
            // For example, a cp value "x" gives prefixA+"x1" through prefixA+"x6".
            List skuList = new ArrayList<>();
            for (int i = 1; i <= 6; i++) {
                skuList.add(bh + bgh_cp + i);
            }
            for (int i = 1; i <= 3; i++) {
                skuList.add(biz + bgh_rb + i);
            }

            // A successful connection runs SetupTask. Its SkuDetailsTask stores the details and
            // then, if bgh_sku is set, reports ready and runs the purchase query.
            startConnection(new SetupTask(this, skuList, bh, bgh_cp, biz, bgh_rb, bgh_sku, runnable));
        }
    }


    /**
     * Only the first purchase of a successful update is passed to onPurchase. Codes 1 and 2 are
     * not reported, and every other nonzero code goes to onError as "opu".
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List purchaseList) {
        if (responseCode == 0) {
            if (purchaseList != null && _bgh_ka != null && purchaseList.size() > 0) {
                _bgh_ka.onPurchase((com.android.billingclient.api.Purchase) purchaseList.get(0));
            }
        } else if (responseCode != 1
                && responseCode != 2
                && _bgh_ka != null) {
            _bgh_ka.onError("opu", responseCode);
        }
    }


    /**
     * Builds a fixed ten-character string from integer arithmetic on its arguments and reverses
     * it; the constructor's constant arguments make the result constant.
     */
    private String buildPrefixA(int m7, int a6, int p5, int r4) {
        StringBuilder builder = new StringBuilder();
        builder.append((char) (105 - m7));
        builder.append((char) (m7 + 'a'));
        builder.append((char) (a6 * 3));
        builder.append((char) (m7 * m7 - a6 / m7));
        builder.append((char) (p5 * m7 - a6 - (a6 - 18)));
        builder.append((char) (a6 * 3 - 4));
        builder.append((char) ((m7 + 1) * m7));
        builder.append((char) (r4 * 2 + (r4 * 2) / 10));
        builder.append((char) (a6 - 2 + p5 * 2 + r4));
        builder.append((char) ((r4 / m7 - 1) * a6));

        return builder.reverse().toString();
    }


    /**
     * Builds a fixed thirteen-character string from integer arithmetic on its arguments and
     * reverses it; the constructor's constant arguments make the result constant.
     */
    private String buildPrefixB(int n0, int t6, int l6, int h8, int z9) {
        StringBuilder builder = new StringBuilder();
        builder.append((char) (n0 * t6));
        builder.append((char) (l6 * l6 - n0));
        builder.append((char) (n0 * l6 * 2 + n0));
        builder.append((char) (l6 * l6 - (l6 - l6 / 10)));
        builder.append((char) (h8 * 4 + h8 / 9));
        builder.append((char) (h8 * 4 - (t6 + l6) / 3));
        builder.append((char) ((t6 + 1) * 5 - n0));
        builder.append((char) (l6 * l6 - t6 + 1));
        builder.append((char) (t6 % 10 * l6 + l6));
        builder.append((char) ((t6 + 1) / 2 * l6 - n0));
        builder.append((char) (h8 * n0 - n0 * 4 + l6 % 10));
        builder.append((char) (z9 * 2 + l6));
        builder.append((char) ((z9 - h8) * (n0 + 2) + 2));

        return builder.reverse().toString();
    }


    /**
     * Wraps the detail query in a SkuDetailsTask so it waits for a connection when bc is false.
     */
    final void querySkuDetails(List skuList, String cpPrefix, String gpcp, String rbPrefix, String gprb, boolean bgh_sku, Runnable runnable) {
        SkuDetailsTask task = new SkuDetailsTask(this, skuList, cpPrefix, gpcp, rbPrefix, gprb, bgh_sku, runnable);
        runWhenConnected(task);
    }


    /**
     * Does nothing when the client reports it is not ready.
     */
    public void endConnection() {
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
    }


    /**
     * Queues the purchase screen for sku; its outcome arrives in onPurchasesUpdated.
     */
    public void launchPurchaseFlow(String sku) {
        runWhenConnected(new PurchaseFlowTask(this, sku));
    }


    /**
     * Takes one SKU or several separated by single spaces. For example, " a b " trims to "a b" and
     * splits into {"a", "b"}. A blank string does nothing.
     */
    public void consumePurchase(String skuList) {
        skuList = skuList.trim();
        if (!skuList.equals("")) {
            String[] skuArray = skuList.contains(" ") ? skuList.split(" ") : new String[]{skuList};
            consumeFrom(0, skuArray);
        }
    }


    final void notifySetupDone() {
        if (_bgh_ka != null) {
            _bgh_ka.onReady();
        }
    }


    /**
     * Runs the task immediately when bc says connected. Otherwise it opens a connection, and the
     * task runs only if setup succeeds; a failed setup drops it after reporting "ssc".
     */
    void runWhenConnected(Runnable runnable) {
        if (bc)
            runnable.run();
        else
            startConnection(runnable);
    }


    /**
     * Each call registers a fresh BillingSetupListener that carries this task.
     */
    private void startConnection(Runnable runnable) {
        if (billingClient != null) {
            BillingSetupListener listener = new BillingSetupListener(this, runnable);
            billingClient.startConnection(listener);
        }
    }


    /**
     * Walks skuList one index at a time and modifies the array in place. At index skip it looks up
     * the token stored under "unconsumed_"+SKU. A SKU with no token is marked "_consumed" and
     * skipped at once. Otherwise its token is consumed asynchronously, and ConsumeListener resumes
     * at skip+1.
     */
    void consumeFrom(int skip, String[] skuList) {
        if (skip < skuList.length) {
            String key = "unconsumed_" + skuList[skip];
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String storedPurchase = preferences.getString(key, "");

            if (storedPurchase.equals("")) {
                skuList[skip] = skuList[skip] + "_consumed";
                consumeFrom(skip + 1, skuList);
            } else {
                ConsumeListener listener = new ConsumeListener(this, skuList, skip);
                ConsumeTokenTask task = new ConsumeTokenTask(this, storedPurchase, listener);
                runWhenConnected(task);
            }
        } else {
            // Past the end, every SKU marked "_consumed" is removed from the space-separated
            // "unconsumed_all" list. For example, "a b c" with a_consumed and c_consumed becomes
            // "b c" and then "b".
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String allUnconsumed = preferences.getString("unconsumed_all", "");

            for (String consumedSku : skuList) {
                if (consumedSku.endsWith("_consumed")) {
                    allUnconsumed = allUnconsumed.replace(consumedSku.replace("_consumed", ""), "").trim();
                }
            }

            preferences.edit().putString("unconsumed_all", allUnconsumed).apply();
        }
    }


    /**
     * Queues QueryInappTask, which starts consumeNextPurchase at index 0 when purchases are owned.
     */
    final void queryInappPurchases() {
        QueryInappTask task = new QueryInappTask(this);
        runWhenConnected(task);
    }


    /**
     * Consumes purchaseList one element per callback. ConsumeAtTask consumes the element at index,
     * and ConsumeNextListener calls back here with index+1. The chain stops once index reaches the
     * size.
     */
    final void consumeNextPurchase(int index, List purchaseList) {
        if (index < purchaseList.size()) {
            ConsumeNextListener listener = new ConsumeNextListener(this, index, purchaseList);
            ConsumeAtTask task = new ConsumeAtTask(this, purchaseList, index, listener);
            runWhenConnected(task);
        }
    }


    // Shifts every character up by one and reverses the result.
    public String encodeId(String id) {
        // Example: "ab" shifts to "bc" and reverses to "cb". SkuDetailsListener stores product IDs
        // in this form.
        StringBuilder encoded = new StringBuilder();
        char[] chars = id.toCharArray();

        for (char c : chars) {
            encoded.append((char) (c + 1));
        }

        return encoded.reverse().toString();
    }


    // Inverse of encodeId.
    public String decodeId(String encoded) {
        // Example: "cb" shifts to "ba" and reverses to "ab", undoing encodeId.
        StringBuilder decoded = new StringBuilder();
        char[] chars = encoded.toCharArray();

        for (char c : chars) {
            decoded.append((char) (c - 1));
        }

        return decoded.reverse().toString();
    }
}
