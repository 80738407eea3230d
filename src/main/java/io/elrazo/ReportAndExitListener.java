/*
 * Exit button handler that closes the dialog, cleans up, leaves the game unless it is the final
 * round of a private room, logs an analytics event and finishes the screen.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class ReportAndExitListener implements View.OnClickListener {
    final VersusScreen screen;
    final Dialog dialog;
    final boolean isFinalRound;

    ReportAndExitListener(VersusScreen screen, Dialog dialog, boolean isFinalRound) {
        this.screen = screen;
        this.dialog = dialog;
        this.isFinalRound = isFinalRound;
    }

    @Override
    public void onClick(View view) {
        if (!screen.isFinishing()) {
            dialog.dismiss();
        }
        screen.cleanUp();
        if (!isFinalRound || !screen.privateRoom) {
            screen.leaveGame();
        }
        // After game over a spectator exit is logged; a reconnect start that is not over logs
        // nothing; any other exit is logged with the start time and final-round flag.
        if (screen.gameOver || screen.fromReconnect) {
            if (screen.gameOver) {
                screen.analytics.logSpectator("versus", screen.gameMode, "exit", screen.level, screen.privateRoom, screen.observerCount, screen.fromReconnect, screen.gamesInARow);
            }
        } else {
            screen.analytics.logExit("versus", screen.gameMode, screen.level, screen.startTime, screen.privateRoom, screen.observerCount, isFinalRound, screen.gamesInARow);
        }
        screen.finish();
    }
}
