package io.elrazo;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the login prompt when the user taps cancel.
 */
class CancelClickListener implements View.OnClickListener {
    final ListItemDialogClickListener parent;
    final Dialog dialog;

    CancelClickListener(ListItemDialogClickListener previousParent, Dialog dialog) {
        this.parent = previousParent;
        this.dialog = dialog;
    }

    /**
     * The only effect is dismissal; the user stays on the main screen.
     */
    @Override
    public void onClick(View v) {
        // If screen is not in finishing state
        if (!parent.screen.isFinishing()) {
            // Dismiss current dialog
            dialog.dismiss();
        }
    }
}
