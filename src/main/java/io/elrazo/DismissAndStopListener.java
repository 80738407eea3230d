/*
 * Dismisses a shop dialog and cancels the notification helper. Both steps are skipped together
 * when the shop screen is already finishing.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class DismissAndStopListener implements View.OnClickListener {

    final ShopScreen screen;
    final Dialog dialog;

    DismissAndStopListener(ShopScreen screen, Dialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(!screen.isFinishing()) {
            dialog.dismiss();

            screen.notificationHelper.cancel();
        }
    }
}
