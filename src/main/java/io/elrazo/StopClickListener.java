package io.elrazo;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;

/**
 * Cancels the data polling and closes the dialog when the user taps stop.
 */
class StopClickListener implements View.OnClickListener {
    final MainScreen screen;
    final boolean[] finished;
    final Handler handler;
    final Runnable runnable;
    final Dialog dialog;

    StopClickListener(MainScreen previousScreen, boolean[] finished, Handler handler,
                      Runnable runnable, Dialog dialog) {
        this.screen = previousScreen;
        this.finished = finished;
        this.handler = handler;
        this.runnable = runnable;
        this.dialog = dialog;
    }

    /**
     * Setting finished first means a tick already running ends at its check; removeCallbacks drops
     * the ticks still queued.
     */
    @Override
    public void onClick(View v) {
        // Set the flag to true on stop click
        finished[0] = true;
        // Remove delayed runnable operation
        handler.removeCallbacks(runnable);
        // If the activity is not in finishing state
        if (!screen.isFinishing()) {
            // Dismiss dialog
            dialog.dismiss();
        }
    }
}
