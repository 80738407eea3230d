/*
 * Runs as a self-rescheduling countdown on a Handler that ticks once a second and then polls for a
 * go-ahead before opening the next screen. Its state lives in one-element arrays shared with the
 * code that built it. Setting cancelled[0] stops the chain at the next run, and setting
 * launchWhenDone[0] lets the polling phase launch nextIntent.
 */
package io.elrazo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

class CountdownRunnable implements Runnable {
    final PlayScreen screen;
    final boolean[] cancelled;
    final int[] remaining;
    final TextView countdownView;
    final Handler handler;
    final boolean[] launchWhenDone;
    final Dialog waitDialog;
    final Intent nextIntent;

    CountdownRunnable(PlayScreen screen, boolean[] cancelled, int[] remaining, TextView countdownView, Handler handler, boolean[] launchWhenDone, Dialog waitDialog, Intent nextIntent) {
        this.screen = screen;
        this.cancelled = cancelled;
        this.remaining = remaining;
        this.countdownView = countdownView;
        this.handler = handler;
        this.launchWhenDone = launchWhenDone;
        this.waitDialog = waitDialog;
        this.nextIntent = nextIntent;
    }

    @Override
    public void run() {
        if (!cancelled[0]) {
            // Example: with remaining at 3, the first two runs show 2 and 1, and the third run
            // reaches 0 and leaves the ticking branch.
            remaining[0]--;
            if (remaining[0] > 0) {
                countdownView.setText(String.valueOf(remaining[0]));
                handler.postDelayed(this, 1000);
            } else if (launchWhenDone[0]) {
                // Clears any pending post of this runnable so that no further run follows the
                // launch attempt.
                handler.removeCallbacks(this);
                if (!screen.isFinishing()) {
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    // Does not launch while inviteListener.isSent() is true.
                    if (screen.inviteListener == null || !screen.inviteListener.isSent()) {
                        if (screen.introDialog != null && screen.introDialog.isShowing()) {
                            screen.introDialog.dismiss();
                        }
                        screen.backgrounded = true;
                        screen.startActivity(nextIntent);
                    }
                }
            } else {
                // While polling, the count keeps falling below zero on each pass; this changes
                // nothing, because only launchWhenDone is checked at that point.
                countdownView.setVisibility(View.INVISIBLE);
                waitDialog.findViewById(R.id.dialog_progress_container).setVisibility(View.VISIBLE);
                // Continue checking
                handler.postDelayed(this, 500);
            }
        }
    }
}
