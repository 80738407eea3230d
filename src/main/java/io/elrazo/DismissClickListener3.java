package io.elrazo;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses a dialog of the main screen.
 */
class DismissClickListener3 implements View.OnClickListener {
    final MainScreen screen;
    final Dialog dialog;

    DismissClickListener3(MainScreen previousScreen, Dialog dialog) {
        this.screen = previousScreen;
        this.dialog = dialog;
    }

    /**
     * Dismissal is skipped while the activity is finishing.
     */
    @Override
    public void onClick(View v) {
        // If screen is not in finishing state
        if (!screen.isFinishing()) {
            // Dismiss current dialog
            dialog.dismiss();
        }
    }
}
