/*
 * Receives the price value, then starts the coin transaction for that price on the user's
 * properties/coins node. It does nothing while the screen is finishing. A cancelled read closes
 * the progress dialog and reports error stage 1.
 */
package io.elrazo;

import android.app.Dialog;

//reads the amount to deduct, then calls the transaction handler to deduct it from the data base coins
class CoinsValueListener implements com.google.firebase.database.ValueEventListener {

    final ShopScreen screen;
    /**
     * Progress dialog that later stages close on error or success.
     */
    final Dialog dialog;

    CoinsValueListener(ShopScreen screen, Dialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        if (!screen.isFinishing()) {
            // The value read here becomes CoinTransactionHandler.amount, the number subtracted
            // from the balance.
            long coins = dataSnapshot.getValue(Long.class);
            com.google.firebase.database.DatabaseReference dbCoins = screen.rootRef.child("users/uid/" + screen.userId + "/properties/coins");
            dbCoins.runTransaction(new CoinTransactionHandler(this, coins));
        }
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
        if (!screen.isFinishing()) {
            dialog.dismiss();
            screen.notificationHelper.showError(databaseError.getCode(), 1);
        }
    }
}
