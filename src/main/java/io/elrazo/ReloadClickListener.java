/*
 * Starts the character purchase again on the owner's screen when the button is clicked.
 */
package io.elrazo;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

    final ShopListLoadListener owner;

    ReloadClickListener(ShopListLoadListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.screen.purchaseCharacter();
    }
}
