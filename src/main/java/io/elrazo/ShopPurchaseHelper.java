/*
 * Carries an in-app purchase from the billing result to the database and the result dialog on a
 * ShopScreen. recordPurchase sets the purchase fields, shows progress and stores the unconsumed
 * purchase on first try, then writes the order. OrderWriteListener then calls checkCoinsBalance or
 * writeRatingBonus, and showResultDialog reads the same fields. These fields are shared, so later
 * steps see whatever the last recordPurchase set. A separate path goes from showGooglePlayPrompt
 * to showVersionCheckDialog, where VersionCodeListener uses routeVersionCheck to decide whether to
 * open MyAccountScreen.
 */
package io.elrazo;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class ShopPurchaseHelper {

    final ShopScreen screen;

    //Purchase variables
    String productCode;
    /**
     * Number of extra order writes after the first; 2 allows attempts 0, 1 and 2.
     */
    int maxRetries;
    //Purchase result
    int coinReward;
    /**
     * Reward box minutes and hours, 1 and 0 until recordPurchase reads them from the screen's
     * lists; showResultDialog uses them to pick the box image.
     */
    int rewardMinutes;
    int rewardHours;
    /**
     * Selects the sound, dialog texts, analytics labels and the step OrderWriteListener runs next.
     */
    boolean isCoinPurchase;
    //Dialog
    Dialog dialog;

    /**
     * Starts with no coin reward, a 1-minute, 0-hour reward box and an empty product code.
     */
    ShopPurchaseHelper(ShopScreen screen) {
        this.screen = screen;
        maxRetries = 2;
        coinReward = 0;
        rewardMinutes = 1;
        rewardHours = 0;
        productCode = "";
    }

    //Builds a part of the database host from the package name and the arguments
    private String buildHostSuffix(String base, char letter, String concat, String quote, int m, int j, int n, int h) {
        // Joins a character of the package name with three characters computed from the arguments,
        // then reverses the result. With m = 2 it reads the package name at index 8, so the name
        // must be at least 9 characters long. Changing the package name or any argument changes
        // the host recordPurchase writes to.
        String reversedBase = new StringBuilder(base).reverse().toString();
        return new StringBuilder(screen.context.getPackageName().charAt(m * m * m)
                + String.valueOf((char) (concat.indexOf("_") * m * j * n - m * m * m))
                + String.valueOf((char) (j / m + letter))
                + String.valueOf((char) (reversedBase.charAt(2) + m * m))).reverse().toString();
    }

    /**
     * Builds the result dialog from the fields set by recordPurchase. The reward box image is gold
     * for 3 minutes with 24 hours and silver for 2 with 24; anything else, e.g. 3 with 12, is
     * bronze.
     */
    final void showResultDialog() {
        //Show result to the user
        if (isCoinPurchase) {
            screen.playSound(R.raw.coins_add);
        } else {
            screen.playSound(R.raw.character_unlock);
        }
        final Dialog resultDialog = new Dialog(screen.context, R.style.CustomAlertDialog);
        resultDialog.setContentView(R.layout.main_dialog);
        final ImageView imgView = resultDialog.findViewById(R.id.dialogImg);
        if (isCoinPurchase) {
            TextView title = resultDialog.findViewById(R.id.dialogTitle);
            title.setText(screen.getString(R.string.get_coins,
                    NumberFormat.getNumberInstance(Locale.getDefault())
                            .format(coinReward)));
            imgView.setImageDrawable(ContextCompat.getDrawable(screen.context,
                    R.drawable.ic_add_coins));
        } else {
            TextView title = resultDialog.findViewById(R.id.dialogTitle);
            title.setText(screen.getString(R.string.reward_resource,
                    screen.getString(R.string.minutes, rewardMinutes),
                    screen.getResources().getQuantityString(R.plurals.hours, rewardHours, rewardHours)));
            if (rewardMinutes == 3 && rewardHours == 24) {//golden box
                imgView.setImageDrawable(ContextCompat.getDrawable(screen.context,
                        R.drawable.ic_background_gold));
            } else if (rewardMinutes == 2 && rewardHours == 24) {//silver box
                imgView.setImageDrawable(ContextCompat.getDrawable(screen.context,
                        R.drawable.ic_background_silver));
            } else {//bronze box
                imgView.setImageDrawable(ContextCompat.getDrawable(screen.context,
                        R.drawable.ic_background_bronze));
            }
        }
        resultDialog.setCancelable(true);
        TextView btn = resultDialog.findViewById(R.id.dialogBtn);
        btn.setText(screen.getString(R.string.okay));
        final ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(
                imgView,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 1.2f, 1.0f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 1.2f, 1.0f));
        // The pulse repeats without end, so both the OK click and cancellation are given the
        // animator to stop it.
        btn.setOnClickListener(new CancelAnimationAndDismissClick(this, scaleAnim, resultDialog));
        resultDialog.setOnCancelListener(new AnimatorCancelListener(this, scaleAnim));
        scaleAnim.setDuration(1200);
        scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnim.setInterpolator(new LinearInterpolator());
        scaleAnim.start();
        // Shown without the isFinishing check used by the other dialogs in this class.
        resultDialog.show();
    }

    /**
     * Called once the order write succeeds; CoinRewardTransaction receives retryCount and
     * productId and handles the outcome of the transaction on the coin node.
     */
    void checkCoinsBalance(int retryCount, String productId) {
        com.google.firebase.database.DatabaseReference dbCoins = screen.rootRef.child("users/uid/" + screen.userId + "/properties/coins");
        dbCoins.runTransaction(new CoinRewardTransaction(this, retryCount, productId));
    }

    /**
     * Shown once the order write has failed on every attempt. It is not cancelable, so the user
     * must choose try again, which hands the same purchase to PurchaseDialogClick, or cancel. The
     * analytics event is logged even when the dialog is not shown.
     */
    void showPurchaseSaveFailed(final com.android.billingclient.api.Purchase purchase) {
        final Dialog purchaseDialog = new Dialog(screen.context, R.style.CustomAlertDialog);
        purchaseDialog.setContentView(R.layout.two_btns_dialog);
        TextView title = purchaseDialog.findViewById(R.id.dialogTitle);
        title.setText(screen.getString(R.string.purchase_verification_failed));
        TextView message = purchaseDialog.findViewById(R.id.dialogMsg);
        message.setText(screen.getString(R.string.check_internet_connection_message));
        purchaseDialog.setCancelable(false);
        TextView confirmBtn = purchaseDialog.findViewById(R.id.dialogBtn);
        confirmBtn.setText(screen.getString(R.string.try_again));
        confirmBtn.setOnClickListener(new PurchaseDialogClick(this, purchaseDialog, purchase));
        TextView closeBtn = purchaseDialog.findViewById(R.id.dialogCloseBtn);
        closeBtn.setText(screen.getString(R.string.cancel));
        closeBtn.setOnClickListener(new DismissDialogClick(this, purchaseDialog));
        if (!screen.isFinishing()) {
            purchaseDialog.show();
        }
        //Send data to analytics
        screen.progressTracker.logIapErrorDialog("purchase_not_saved", purchase.getSku());
    }

    void recordPurchase(final com.android.billingclient.api.Purchase purchase, int retryCount) {
        // A null purchase does nothing: no dialog, no local storage and no write.
        if (purchase != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(screen.context);
            //Variables
            String pId = purchase.getSku();
            String pCode = screen.skinAdapter.encodeId(pId);
            String pToken = purchase.getPurchaseToken();
            // Firebase keys cannot contain '.', so dots are removed from the order id before it is
            // used as a key.
            String purchaseId = purchase.getOrderId().replace(".", "");
            long reversedTime = purchase.getPurchaseTime();
            int counter = 0;
            try {
                // All non-digits are removed before parsing: "pack_2" gives 2 and "a1b2" gives 12.
                // A SKU with no digits gives "", which throws and leaves counter at 0.
                String counterString = pId.replaceAll("\\D+", "");
                counter = Integer.parseInt(counterString);
            } catch (NumberFormatException nfe) {
                //counter stays 0
            }
            // The suffix of the encoded id decides coins against reward box. counter then indexes
            // coinPackAmounts or the two reward box lists, so those lists need an entry at that
            // index.
            if (pCode.endsWith("ldbq`ojpd")) {//coins purchase
                isCoinPurchase = true;
                coinReward = screen.coinPackAmounts.get(counter);
            } else {//reward box purchase
                isCoinPurchase = false;
                rewardMinutes = screen.rewardBoxCounts.get(counter);
                rewardHours = screen.rewardBoxBonuses.get(counter);
                //Assign a code to the product
                if (counter == 1) {
                    // counter 1 gives b and 2 gives s; any other value, including 0 from a SKU
                    // without digits, gives g.
                    productCode = "b";
                } else if (counter == 2) {
                    productCode = "s";
                } else {
                    productCode = "g";
                }
            }
            // Retries come back through here with retryCount above 0 and skip this block. That
            // keeps one progress dialog and stops the code being appended to the stored list
            // again.
            if (retryCount == 0) {//do this only on first try
                //Show progress dialog
                dialog = new Dialog(screen.context, R.style.CustomAlertDialog);
                dialog.setContentView(R.layout.progress_dialog);
                TextView title = dialog.findViewById(R.id.dialogMsg);
                if (isCoinPurchase) {
                    title.setText(screen.getString(R.string.purchasing_coins));
                } else {
                    title.setText(screen.getString(R.string.purchasing_reward_box));
                }
                title.setPadding(0, 0, 0, screen.getResources().getDimensionPixelSize(R.dimen.dialog_content_padding));
                // Not cancelable and with the button row hidden, so only the flow's own dismiss
                // calls close it.
                dialog.setCancelable(false);
                dialog.findViewById(R.id.dialogBtnLayout).setVisibility(View.GONE);
                if (!screen.isFinishing()) {
                    dialog.show();
                }
                //Store the unconsumed purchase
                String skinsList = sharedPreferences.getString("unconsumed_all", "");
                // The list is space-separated: empty becomes "A", and "A" becomes "A B". The same
                // code is not checked for and can appear twice.
                String newList = (skinsList.equals("")) ? pCode : (skinsList + " " + pCode);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("unconsumed_all", newList);
                // The token is keyed by the encoded id, so a later purchase with the same code
                // replaces it.
                editor.putString("unconsumed_" + pCode, pToken);//purchase token
                editor.apply();
                screen.skinAdapter.consumePurchase(newList);
            }
            //Save the purchase to firebase
            Map<String, Object> purchaseItems = new HashMap<>();
            // One updateChildren call writes the user's index entry and the order details;
            // Firebase applies a multi-path update as a whole, so both paths are written or
            // neither is.
            purchaseItems.put("uid/" + screen.userId + "/" + purchaseId, reversedTime);
            purchaseItems.put("order_id/" + purchaseId + "/pn", screen.context.getPackageName());//package name
            purchaseItems.put("order_id/" + purchaseId + "/s", purchase.getSignature());//signature
            purchaseItems.put("order_id/" + purchaseId + "/pid", pId);//product id
            purchaseItems.put("order_id/" + purchaseId + "/pt", pToken);//purchase token
            purchaseItems.put("order_id/" + purchaseId + "/ptm", reversedTime);//purchase time
            // The server replaces TIMESTAMP with its own time on write, while ptm keeps the
            // purchase time from the billing result.
            purchaseItems.put("order_id/" + purchaseId + "/ptmf", com.google.firebase.database.ServerValue.TIMESTAMP);//timestamp
            purchaseItems.put("order_id/" + purchaseId + "/uid", screen.userId);//firebase id
            if (isCoinPurchase) {
                // Only c, or rm and rh, is written, matching isCoinPurchase.
                purchaseItems.put("order_id/" + purchaseId + "/c", coinReward);//coins at purchase time
            } else {
                purchaseItems.put("order_id/" + purchaseId + "/rm", rewardMinutes);//total minutes at purchase time
                purchaseItems.put("order_id/" + purchaseId + "/rh", rewardHours);//total hours at purchase time
            }
            // This write goes to a database instance separate from screen.rootRef, whose host part
            // comes from buildHostSuffix.
            com.google.firebase.database.FirebaseDatabase database = com.google.firebase.database.FirebaseDatabase.getInstance("https://sample-project-" + buildHostSuffix("elf", '^', "bo_om", "yiha", 2, 6, 5, 99) + ".db.example");
            com.google.firebase.database.DatabaseReference purchaseRef = database.getReference();
            // OrderWriteListener uses retryCount to decide whether to retry and pId for the
            // follow-up step.
            purchaseRef.updateChildren(purchaseItems, new OrderWriteListener(this, retryCount, purchase, pId));
        }
    }

    /**
     * Shown when crediting coins or writing the reward bonus fails. RetryClick gets productId so
     * that step can be repeated, and the analytics label depends on isCoinPurchase.
     */
    void showCoinsSaveFailed(final String productId) {
        Dialog purchaseDialog = new Dialog(screen.context, R.style.CustomAlertDialog);
        purchaseDialog.setContentView(R.layout.two_btns_dialog);
        TextView title = purchaseDialog.findViewById(R.id.dialogTitle);
        title.setText(screen.getString(R.string.purchase_verification_failed));
        TextView message = purchaseDialog.findViewById(R.id.dialogMsg);
        message.setText(screen.getString(R.string.check_internet_connection_message));
        purchaseDialog.setCancelable(false);
        TextView confirmBtn = purchaseDialog.findViewById(R.id.dialogBtn);
        confirmBtn.setText(screen.getString(R.string.try_again));
        confirmBtn.setOnClickListener(new RetryClick(this, purchaseDialog, productId));
        TextView closeBtn = purchaseDialog.findViewById(R.id.dialogCloseBtn);
        closeBtn.setText(screen.getString(R.string.cancel));
        closeBtn.setOnClickListener(new CloseDialogClick(this, purchaseDialog));
        if (!screen.isFinishing()) {
            purchaseDialog.show();
        }
        //Send data to analytics
        if (isCoinPurchase) {
            screen.progressTracker.logIapErrorDialog("coins_not_saved", productId);
        } else {
            screen.progressTracker.logIapErrorDialog("rating_not_saved", productId);
        }
    }

    /**
     * Returns false only for a code from 1 to 9, telling the caller to go on. 10 or more shows the
     * update prompt, 0 shows unavailable, and a negative code shows unavailable until
     * firebaseTimestamp; all three return true. So 9 gives false and 10 gives true.
     */
    final boolean routeVersionCheck(int firebaseVersionCode, long firebaseTimestamp, String packageName) {
        boolean handled = true;
        if (firebaseVersionCode > 0) {//normal action
            if (9 < firebaseVersionCode) {//client's version is lower, show dialog
                screen.notificationHelper.showUpdateRequired();
            } else {//client's version is not lower
                handled = false;
            }
        } else if (firebaseVersionCode == 0) {
            screen.notificationHelper.showUnavailable();
        } else {//negative version code is read from the database
            screen.notificationHelper.showUnavailableUntil(packageName, firebaseTimestamp);
        }
        return handled;
    }

    /**
     * The confirm button leads to showVersionCheckDialog through RetryDialogClickListener2, and
     * the close button only dismisses. The iap_gp flag is stored whether or not the dialog is
     * shown.
     */
    final void showGooglePlayPrompt() {
        //Show dialog to check for updates
        final Dialog purchaseDialog = new Dialog(screen.context, R.style.CustomAlertDialog);
        purchaseDialog.setContentView(R.layout.two_btns_dialog);
        TextView title = purchaseDialog.findViewById(R.id.dialogTitle);
        title.setText(screen.getString(R.string.something_wrong));
        TextView message = purchaseDialog.findViewById(R.id.dialogMsg);
        message.setText(screen.getString(R.string.purchased_items_not_listed));
        purchaseDialog.setCancelable(false);
        TextView confirmBtn = purchaseDialog.findViewById(R.id.dialogBtn);
        confirmBtn.setText(screen.getString(R.string.open_google_play));
        confirmBtn.setOnClickListener(new RetryDialogClickListener2(this, purchaseDialog));
        TextView closeBtn = purchaseDialog.findViewById(R.id.dialogCloseBtn);
        closeBtn.setText(screen.getString(R.string.cancel));
        closeBtn.setOnClickListener(new DialogDismissClickListener(this, purchaseDialog));
        if (!screen.isFinishing()) {
            purchaseDialog.show();
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(screen.context);
        sharedPreferences.edit().putBoolean("iap_gp", true).apply();
    }

    /**
     * Writes the reward box minutes and hours with a server timestamp in one update.
     * updateChildren treats the null value as a removal, so rb_check is deleted. SaveRbCompletion
     * receives attempt and productId for its retry handling.
     */
    final void writeRatingBonus(int attempt, String productId) {
        //Create update
        Map<String, Object> successItems = new HashMap<>();
        successItems.put("properties/rb/m", rewardMinutes);
        successItems.put("properties/rb/h", rewardHours);
        successItems.put("properties/rb/ts", com.google.firebase.database.ServerValue.TIMESTAMP);//timestamp
        successItems.put("rb_check", null);//remove rb_check
        //Update the database
        com.google.firebase.database.DatabaseReference userRef = screen.rootRef.child("users/uid/" + screen.userId);
        userRef.updateChildren(successItems, new SaveRbCompletion(this, attempt, productId));
    }

    final void showVersionCheckDialog() {
        //Show progress dialog
        final Dialog dialog = new Dialog(screen.context, R.style.FullScreenDialogTheme);
        // A one-element array is passed to both listeners so the cancel button's write is seen by
        // the data callback. The listener is not removed on cancel; the flag makes its callbacks
        // do nothing instead.
        final boolean[] canceled = new boolean[]{false};
        dialog.setContentView(R.layout.progress_dialog);
        TextView title = dialog.findViewById(R.id.dialogMsg);
        title.setText(screen.getString(R.string.checking_for_updates));
        TextView message = dialog.findViewById(R.id.dialogBtn);
        dialog.setCancelable(false);
        message.setText(screen.getString(R.string.cancel));
        message.setOnClickListener(new VersionCheckDismissListener(this, canceled, dialog));
        if (!screen.isFinishing()) {
            dialog.show();
        }
        // Reads version_codes once. VersionCodeListener closes this dialog and decides what
        // happens next.
        screen.rootRef.child("version_codes").addListenerForSingleValueEvent(new VersionCodeListener(this, canceled, dialog));
    }
}
