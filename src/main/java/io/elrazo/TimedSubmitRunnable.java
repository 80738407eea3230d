package io.elrazo;

import android.app.Dialog;
import android.os.Handler;

/**
 * Polls for shop data until it's complete or 20 seconds elapse,
 * then either opens the shop or shows an error.
 */
class TimedSubmitRunnable implements Runnable {
    final MainScreen screen;
    final boolean[] finished;
    final int[] elapsed;
    final Handler handler;
    final Dialog dialog;

    TimedSubmitRunnable(MainScreen previousScreen, boolean[] finished, int[] elapsed,
                        Handler handler, Dialog dialog) {
        this.screen = previousScreen;
        this.finished = finished;
        this.elapsed = elapsed;
        this.handler = handler;
        this.dialog = dialog;
    }

    /**
     * Slot 5 of the version codes belongs to the shop data; other pollers read other slots.
     */
    @Override
    public void run() {
        // Get required cached objects
        String name = screen.userName;
        String code = screen.chatName;
        int rating = screen.userRating;
        int id = screen.userCharacter;
        long coins = screen.userCoins;
        int characters = screen.totalCharacters;
        int owned = screen.userTotalCharacters;
        long characterPrice = screen.characterPrice;
        int version = screen.shopVersionCodes[5];
        // If process is not finished
        if (!finished[0]) {
            // If some of required data is missing
            if (screen.isMissingRoomData(name, code, rating, id, coins, characters, owned,
                    characterPrice, version)) {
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
                // Open the shop with the loaded data
                screen.openShop(name, code, rating, id, coins, characters, owned, characterPrice,
                        version);
            }
        }
    }
}
