/*
 * Shows a toast with a fixed string resource through screen.gameSounds each time it is tapped,
 * passing 1 as the second argument.
 */
package io.elrazo;

import android.view.View;

class ShowMessageClick implements View.OnClickListener {
  final VersusScreen screen;

  ShowMessageClick(VersusScreen screen) {
    this.screen = screen;
  }

  @Override
  public void onClick(View v) {
    screen.gameSounds.showToast(screen.getString(2131755064), 1);
  }
}
