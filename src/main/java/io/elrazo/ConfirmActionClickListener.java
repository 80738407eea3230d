/*
 * Click handler for a dialog button that closes the dialog and, when notify is set, shows a
 * round-end display with the stored title and message.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class ConfirmActionClickListener implements View.OnClickListener {
    final VersusScreen screen;
    final Dialog dialog;
    final boolean notify;
    final String title;
    final String message;

    ConfirmActionClickListener(VersusScreen screen, Dialog dialog, boolean notify, String title, String message) {
        this.screen = screen;
        this.dialog = dialog;
        this.notify = notify;
        this.title = title;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        // Dismissal is skipped once the activity is finishing, since its window may already be
        // going away.
        if (!screen.isFinishing()) {
            dialog.dismiss();
        }
        if (notify) {
            new RoundEndController(screen).showRoundEnd(false, true, title, message);
        }
    }
}
