/*
 * Shows the text_na_purchase string as a long toast through the shop's notification helper each
 * time the view is clicked.
 */
package io.elrazo;

import android.view.View;
import android.widget.Toast;

class ToastClickListener implements View.OnClickListener {

    final ShopScreen screen;

    ToastClickListener(ShopScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.notificationHelper.showToast(screen.getString(R.string.text_na_purchase), Toast.LENGTH_LONG);
    }
}
