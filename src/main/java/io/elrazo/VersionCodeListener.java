/*
 * Handles the one-time read of version_codes started by showVersionCheckDialog. Unless the shared
 * flag shows a cancel, it reads codes and timestamps for accounts and shop, defaulting a missing
 * code to 10 and a missing timestamp to 0. It then closes the progress dialog and passes only the
 * accounts values to routeVersionCheck. When that returns false, it detaches the screen's
 * listeners, starts MyAccountScreen with the user's data and the shop values, and finishes the
 * shop screen. A failed read reports error stage 2.
 */
package io.elrazo;

import android.app.Dialog;
import android.content.Intent;

class VersionCodeListener implements com.google.firebase.database.ValueEventListener {

    final ShopPurchaseHelper manager;
    final boolean[] canceled;
    final Dialog dialog;

    VersionCodeListener(ShopPurchaseHelper manager, boolean[] canceled, Dialog dialog) {
        this.manager = manager;
        this.canceled = canceled;
        this.dialog = dialog;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        if (!this.canceled[0]) {//user might have cancelled the dialog
            long accTimestamp;
            int accountsVersionCode;
            long shopTimestamp;
            int shopVersionCode;
            // A missing node yields null, which would throw when unboxed into the primitive, so
            // presence is tested before assigning.
            if (dataSnapshot.child("accounts/timestamp_up").getValue(Long.class) != null) {//node exists
                accTimestamp = dataSnapshot.child("accounts/timestamp_up").getValue(Long.class);
            } else {
                accTimestamp = 0L;
            }
            if (dataSnapshot.child("accounts/code").getValue(Integer.class) != null) {//node exists
                accountsVersionCode = dataSnapshot.child("accounts/code").getValue(Integer.class);
            } else {//default code
                // With this default, routeVersionCheck sees 10, which is above 9, and shows the
                // update prompt instead of continuing.
                accountsVersionCode = 10;
            }
            if (dataSnapshot.child("shop/timestamp_up").getValue(Long.class) != null) {//node exists
                shopTimestamp = dataSnapshot.child("shop/timestamp_up").getValue(Long.class);
            } else {
                shopTimestamp = 0L;
            }
            if (dataSnapshot.child("shop/code").getValue(Integer.class) != null) {//node exists
                shopVersionCode = dataSnapshot.child("shop/code").getValue(Integer.class);
            } else {
                shopVersionCode = 10;
            }
            //Dismiss progress dialog
            if (!manager.screen.isFinishing()) {
                dialog.dismiss();
            }

            // Only the accounts code decides: 5 returns false and opens My Account, while 12 shows
            // the update prompt and stays here. The shop values are passed on without a check.
            if (!manager.routeVersionCheck(accountsVersionCode, accTimestamp, manager.screen.getString(R.string.shop))) {
                //Version check passed -- continue to My Account
                //Close firebase listeners
                manager.screen.detachListeners();
                //Start my account intent
                int charId;
                // currentSkin -1, or equal to userCharacter, keeps userCharacter; otherwise the
                // selected skin is sent, e.g. currentSkin 104 with userCharacter 100 sends 104.
                if (manager.screen.currentSkin == -1 || manager.screen.currentSkin == manager.screen.userCharacter) {
                    charId = manager.screen.userCharacter;
                } else {
                    charId = manager.screen.currentSkin;
                }
                Intent intent = new Intent(manager.screen.context, MyAccountScreen.class);
                intent.putExtra("userName", manager.screen.userName);
                intent.putExtra("firstName", "");
                intent.putExtra("chatName", manager.screen.chatName);
                intent.putExtra("userCharacter", charId);
                intent.putExtra("userRating", manager.screen.userRating);
                intent.putExtra("userCoins", manager.screen.userCoins);
                intent.putExtra("totalCharacters", manager.screen.totalCharacters);
                intent.putExtra("userTotalCharacters", manager.screen.userTotalCharacters);
                intent.putExtra("characterPrice", manager.screen.characterPrice);
                intent.putExtra("shopVersionCode", shopVersionCode);
                intent.putExtra("shopVersionCodeTimestampUp", shopTimestamp);
                // With CLEAR_TOP, an existing MyAccountScreen in the task is brought forward and
                // the activities above it are cleared, instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Set before startActivity and finish, both of which pause this screen.
                manager.screen.skipMusicOnPause = true;
                if (!manager.screen.isFinishing()) {
                    manager.screen.startActivity(intent);
                }
                // finish runs even when startActivity was skipped because the screen was already
                // finishing.
                manager.screen.finish();
            }
        }
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
        // After a cancel the failure is ignored as well; otherwise showError runs even when the
        // screen is finishing, and only the dismiss is guarded.
        if (!this.canceled[0]) {//user might have cancelled dialog already
            if (!manager.screen.isFinishing()) {
                dialog.dismiss();
            }
            //Init status message
            manager.screen.notificationHelper.showError(databaseError.getCode(), 2);
        }
    }
}
