package io.elrazo;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;

/**
 * This stops the invite data polling: it sets the shared flag and removes the queued runnable.
 */
class TimerStopClickListener implements View.OnClickListener {
    final MainScreen screen;
    final boolean[] finished;
    final Handler handler;
    final Runnable runnable;
    final Dialog dialog;

    TimerStopClickListener(MainScreen previousScreen,
                           boolean[] finished, Handler handler, Runnable runnable, Dialog dialog) {
        this.screen = previousScreen;
        this.finished = finished;
        this.handler = handler;
        this.runnable = runnable;
        this.dialog = dialog;
    }

    /**
     * The finished flag covers a tick that is already running; removeCallbacks drops the queued
     * ones.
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
