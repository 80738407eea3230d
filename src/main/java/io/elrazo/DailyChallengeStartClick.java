/*
 * Starts play when the daily challenge dialog's button is tapped. It marks the screen as in flight
 * and active, resumes its timer, and in modes 6 or 8 posts the matching delayed task.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class DailyChallengeStartClick implements View.OnClickListener {

  final DailyChallengeScreen screen;
  final Dialog dialog;
  final boolean skipWait;

  DailyChallengeStartClick(DailyChallengeScreen screen, Dialog dialog, boolean skipWait) {
    this.screen = screen;
    this.dialog = dialog;
    this.skipWait = skipWait;
  }

  @Override
  public void onClick(View view) {
    if (!screen.isFinishing()) {
      dialog.dismiss();
    }
    screen.inFlight = true;
    screen.dialogShowing = false;
    screen.resumeTimer();
    screen.gameActive = true;

    if ((screen.gameMode == 6) && !skipWait) {
      // Seconds are scaled to milliseconds: a timeScale of 1.5 posts waitTask after 1500 ms, and
      // the int cast drops any fraction of a millisecond.
      screen.waitHandler.postDelayed(screen.waitTask, (int) (screen.mazeState.timeScale * 1000.0));
    } else if ((screen.gameMode == 8) && !screen.mazeState.finished) {
      screen.pauseHandler.postDelayed(screen.pauseTask, (int) (screen.mazeState.rateValue * 1000.0));
    }
  }
}
