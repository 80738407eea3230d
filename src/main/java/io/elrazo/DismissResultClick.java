/*
 * Cancels the task's result dialog on tap and does nothing while the shop screen is finishing.
 */
package io.elrazo;

import android.view.View;

class DismissResultClick implements View.OnClickListener {
  final BodyLoadWithDialogTask task;

  DismissResultClick(BodyLoadWithDialogTask task) {
    this.task = task;
  }

  @Override
  public void onClick(View view) {
    if (!task.screen.isFinishing()) {
      task.resultDialog.cancel();
    }
  }
}
