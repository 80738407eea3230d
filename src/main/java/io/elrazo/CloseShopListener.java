/*
 * Closes the shop by detaching the screen's listeners first and then finishing the activity.
 */
package io.elrazo;

import android.view.View;

class CloseShopListener implements View.OnClickListener {

    final ShopScreen screen;

    CloseShopListener(ShopScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.detachListeners();

        screen.finish();
    }
}
