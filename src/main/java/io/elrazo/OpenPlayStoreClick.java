package io.elrazo;

import android.view.View;

/**
 * Result dialog button of BodyLoadWithDialogTask; the task's screen and resultDialog must be set
 * before any click.
 */
class OpenPlayStoreClick implements View.OnClickListener {
  final BodyLoadWithDialogTask task;

  OpenPlayStoreClick(BodyLoadWithDialogTask task) {
    this.task = task;
  }

  @Override
  public void onClick(View view) {
    // Skipped while the activity is finishing; otherwise cancels the result dialog and then opens
    // the Play Store.
    if (!task.screen.isFinishing()) {
      task.resultDialog.cancel();
      task.screen.notificationHelper.openPlayStore();
    }
  }
}
