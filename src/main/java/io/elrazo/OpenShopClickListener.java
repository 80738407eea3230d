package io.elrazo;

import android.view.View;

/**
 * Shop button click opens the shop flow on MainScreen.
 */
class OpenShopClickListener implements View.OnClickListener {
    final MainScreen screen;

    OpenShopClickListener(MainScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        // Runs on every click, even while the screen is finishing.
        screen.startShopFlow();
    }
}
