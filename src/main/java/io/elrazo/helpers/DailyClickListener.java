/*
 * Handles a click that abandons the daily-challenge wait. It stops keeping the screen on, sets the
 * shared one-element cancelled flag so that callbacks checking the same array skip their work, and
 * closes the dialog unless the activity is finishing.
 */
package io.elrazo.helpers;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

class DailyClickListener implements View.OnClickListener {
    final GameDialogHelper owner;
    final boolean[] cancelled;
    final Dialog dialog;

    DailyClickListener(GameDialogHelper owner, boolean[] cancelled, Dialog dialog){
        this.owner = owner;
        this.cancelled = cancelled;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.owner.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.cancelled[0] = true;
        if (!this.owner.activity.isFinishing()) {
            this.dialog.dismiss();
        }
    }
}
