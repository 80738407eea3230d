/*
 * Opens ShopScreen from the account screen, passes the user's profile values as intent extras and
 * finishes this screen.
 */
package io.elrazo;

import android.content.Intent;
import android.view.View;

class ShopButtonClickListener implements View.OnClickListener {
    final String userName;
    final MyAccountScreen screen;

    ShopButtonClickListener(MyAccountScreen screen, String userName) {
        this.screen = screen;
        this.userName = userName;
    }

    @Override
    public void onClick(View v) {
        // The shop opens only when handleRewardResult returns false.
        if (!this.screen.handleRewardResult(this.screen.shopVersionCode, this.screen.shopVersionTimestamp, this.screen.getString(R.string.shop_title))) {
            // Listeners are removed only on the path that leaves the screen; when
            // handleRewardResult returns true they stay attached and the screen remains.
            this.screen.removeListeners();
            Intent shopIntent = new Intent(this.screen.context, ShopScreen.class);
            // Each extra takes the pending value from the signed-in profile when there is one and
            // otherwise the local value; -1 or null means no pending value, so lastSyncTime -1
            // sends userCoins.
            int userRating = this.screen.pendingRating != -1 ? this.screen.pendingRating : this.screen.userRating;
            String email = this.screen.pendingToken != null ? this.screen.pendingToken : this.userName;
            String chatName = this.screen.pendingChatName != null ? this.screen.pendingChatName : this.screen.chatName;
            int skinSelected = this.screen.selectedCharacter != -1 ? this.screen.selectedCharacter : this.screen.userCharacter;
            long coins = this.screen.lastSyncTime != -1 ? this.screen.lastSyncTime : this.screen.userCoins;
            int characters = this.screen.pendingCoins != -1 ? this.screen.pendingCoins : this.screen.userTotalCharacters;
            // The userName extra carries pendingToken, the encoded email set during sign-in, when
            // present, and otherwise the name given at construction.
            shopIntent.putExtra("userName", email);
            shopIntent.putExtra("chatName", chatName);
            shopIntent.putExtra("userRating", userRating);
            shopIntent.putExtra("userCharacter", skinSelected);
            shopIntent.putExtra("userCoins", coins);
            shopIntent.putExtra("totalCharacters", this.screen.totalCharacters);
            shopIntent.putExtra("userTotalCharacters", characters);
            shopIntent.putExtra("characterPrice", this.screen.characterPrice);
            // An existing shop instance is reused instead of stacked.
            shopIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // suppressMusic is set before the new activity starts and this screen finishes.
            this.screen.suppressMusic = true;
            this.screen.startActivity(shopIntent);
            this.screen.finish();
        }
    }
}
