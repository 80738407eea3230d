package io.elrazo;

import android.view.View;

class PlayAgainClick implements View.OnClickListener {
  final BodyLoadWithDialogTask task;

  PlayAgainClick(BodyLoadWithDialogTask task) {
    this.task = task;
  }

  @Override
  public void onClick(View view) {
    // Skipped while the activity is finishing; otherwise cancels the result dialog and then calls
    // b().
    if (!task.screen.isFinishing()) {
      task.resultDialog.cancel();
      task.screen.notificationHelper.openPlayStore();
    }
  }
}
