/*
 * Handles a click by dismissing the dialog, detaching the play screen's listeners and finishing
 * the screen. Unless the game was entered through a reconnect, it first logs a co-op exit; the
 * rematch flag is used only in that log call.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class CoopStartClickListener implements View.OnClickListener {
    final PlayScreen screen;
    final Dialog dialog;
    final boolean rematch;

    CoopStartClickListener(PlayScreen screen, Dialog dialog, boolean rematch) {
        this.screen = screen;
        this.dialog = dialog;
        this.rematch = rematch;
    }

    @Override
    public void onClick(View v) {
        if (!screen.isFinishing()) dialog.dismiss();
        screen.removeListeners();
        if (!screen.fromReconnect) {
            screen.analytics.logExit("co-op", screen.gameMode, screen.level, screen.startTime, false, -1, rematch, screen.gamesInARow);
        }
        screen.finish();
    }
}
