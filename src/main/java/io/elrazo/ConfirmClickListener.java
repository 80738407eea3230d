package io.elrazo;

import android.app.Dialog;
import android.view.View;

/**
 * Confirms user wants to log in and launches the account flow.
 */
class ConfirmClickListener implements View.OnClickListener {
    final ListItemDialogClickListener parent;
    final Dialog dialog;

    ConfirmClickListener(ListItemDialogClickListener previousParent, Dialog dialog) {
        this.parent = previousParent;
        this.dialog = dialog;
    }

    /**
     * The prompt is dismissed before the account flow starts, so it does not stay behind the flow.
     */
    @Override
    public void onClick(View v) {
        // If screen is not in finishing state
        if (!parent.screen.isFinishing()) {
            // Dismiss current dialog
            dialog.dismiss();
        }
        // Start the account flow
        parent.screen.startAccountFlow();
    }
}
