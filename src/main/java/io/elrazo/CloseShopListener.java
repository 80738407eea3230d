package io.elrazo;

import android.view.View;

//anonymous class close button listener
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
