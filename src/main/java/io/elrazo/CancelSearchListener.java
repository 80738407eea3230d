/*
 * Handles the cancel button of the public-room search dialog. It raises the shared cancel flag,
 * closes the dialog, lets the screen sleep again, logs the cancel and stops any pending shop-data
 * poll; the asynchronous search callbacks read the same flag and roll back their own writes.
 */
package io.elrazo;

import android.view.View;
import android.view.WindowManager;

class CancelSearchListener implements View.OnClickListener {
    final ModeSelectListener parent;

    CancelSearchListener(ModeSelectListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        // Set first, so any callback that fires later sees the search as cancelled.
        parent.session.isCancelled = true;

        if (!parent.session.mainScreen.isFinishing()) {
            parent.session.progressDialog.dismiss();
        }

        parent.session.mainScreen.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // startTime stays -1 until the level properties arrive, so a cancel before that point is
        // not logged.
        if (parent.session.startTime > -1) {
            parent.session.mainScreen.analytics.logVersusRandomFindGame("cancel", parent.session.startTime, -1, parent.session.gameMode, parent.session.attemptCount, parent.session.roomIndex, parent.session.savedIndex, parent.session.roomCount, parent.session.maxAllowedPlayers, parent.session.maxInactiveGames, parent.session.randomQueryLimit);
        }

        if (parent.session.handler != null && parent.session.timeoutTask != null) {
            parent.session.handler.removeCallbacks(parent.session.timeoutTask);
        }
    }
}
