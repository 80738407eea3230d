package io.elrazo;

import android.view.View;

/**
 * Settings click opens the shop flow on MainScreen.
 */
class SettingsClickListener implements View.OnClickListener {
    final MainScreen screen;

    SettingsClickListener(MainScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.startShopFlow();
    }
}
