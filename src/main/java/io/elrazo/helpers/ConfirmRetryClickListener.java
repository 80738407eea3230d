/*
 * Dismisses the dialog, then either starts a game session or closes the activity, depending on
 * owner.dialogType and the willPlay flag.
 */
package io.elrazo.helpers;

import android.app.Dialog;
import android.view.View;

class ConfirmRetryClickListener implements View.OnClickListener {
    final GameDialogHelper owner;
    final Dialog dialog;
    final boolean willPlay;

    ConfirmRetryClickListener(GameDialogHelper owner, Dialog dialog, boolean willPlay) {
        this.owner = owner;
        this.dialog = dialog;
        this.willPlay = willPlay;
    }

    @Override
    public void onClick(View view) {
        if (!owner.activity.isFinishing()) {
            dialog.dismiss();
        }
        if (owner.dialogType == 1 && willPlay) {
            owner.startGameSession();
        } else if (owner.dialogType != 5 && owner.dialogType != 7 && owner.dialogType != 0 && !willPlay) {
            owner.activity.finish();
        }
    }
}
