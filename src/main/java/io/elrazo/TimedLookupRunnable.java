package io.elrazo;

import android.app.Dialog;
import android.os.Handler;

/**
 * Polls for lookup data until it's complete or 20 seconds
 * elapse, then either opens the invitations list or shows an error.
 */
class TimedLookupRunnable implements Runnable {
    final MainScreen screen;
    final boolean[] finished;
    final int[] elapsed;
    final Handler handler;
    final Dialog dialog;

    TimedLookupRunnable(MainScreen previousScreen, boolean[] finished, int[] elapsed,
                        Handler handler, Dialog dialog) {
        this.screen = previousScreen;
        this.finished = finished;
        this.elapsed = elapsed;
        this.handler = handler;
        this.dialog = dialog;
    }

    /**
     * This reads slot 6 of the version codes and checks the data with isMissingHallData.
     */
    @Override
    public void run() {
        // Get required cached objects
        int character = screen.userCharacter;
        int rating = screen.userRating;
        String name = screen.userName;
        String code = screen.chatName;
        int version = screen.shopVersionCodes[6];
        // If process is not finished
        if (!finished[0]) {
            // If data is missing
            if (screen.isMissingHallData(name, code, character, rating, version)) {
                // Increment the delay total time by 500 milliseconds
                elapsed[0] += 500;
                // If total time is lower than 20 seconds
                if (elapsed[0] < 20000) {
                    // Repeat the retrying operation in half a second
                    handler.postDelayed(this, 500);
                    // Else total time has reached 20 seconds
                } else {
                    // Set the flag to process finished
                    finished[0] = true;
                    // Stop other potential delays
                    handler.removeCallbacks(this);
                    // If the activity is not in finishing state
                    if (!screen.isFinishing()) {
                        // If the dialog is showing
                        if (dialog.isShowing()) {
                            // Dismiss dialog
                            dialog.dismiss();
                        }
                    }
                    // Show the message dialog
                    screen.showMessageDialog();
                }
                // Else required data has been loaded
            } else {
                // Stop other potential delays
                handler.removeCallbacks(this);
                // If activity was not ending
                if (!screen.isFinishing()) {
                    // Dismiss dialog
                    dialog.dismiss();
                }
                // Open the invitations with the loaded data
                screen.openInvitations(name, code, character, rating, version);
            }
        }
    }
}
