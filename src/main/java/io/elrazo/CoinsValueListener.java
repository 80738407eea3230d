package io.elrazo;

import android.app.Dialog;

//reads the amount to deduct, then calls the transaction handler to deduct it from the data base coins
class CoinsValueListener implements com.google.firebase.database.t {

    final ShopScreen screen;
    final Dialog dialog;

    CoinsValueListener(ShopScreen screen, Dialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void a(com.google.firebase.database.b dataSnapshot) {
        if (!screen.isFinishing()) {
            long coins = dataSnapshot.a(Long.class);
            com.google.firebase.database.d dbCoins = screen.rootRef.a("users/uid/" + screen.userId + "/properties/coins");
            dbCoins.a(new CoinTransactionHandler(this, coins));
        }
    }

    @Override
    public void a(com.google.firebase.database.c databaseError) {
        if (!screen.isFinishing()) {
            dialog.dismiss();
            screen.notificationHelper.showError(databaseError.a(), 1);
        }
    }
}
