/*
 * Opens the versus screen's retry dialog on tap, passing false and two nulls.
 */
package io.elrazo;

import android.view.View;

class ReloadClick implements View.OnClickListener {
  final VersusScreen screen;

  ReloadClick(VersusScreen screen) {
    this.screen = screen;
  }

  @Override
  public void onClick(View buttonView) {
    VersusScreen.openRetryDialog(screen, false, null, null);
  }
}
