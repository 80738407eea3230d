/*
 * Closes the challenge info dialog built by ChallengeButtonClick when its cancel button is tapped,
 * unless the screen activity is already finishing.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class CancelDialogClick implements View.OnClickListener {
  final ChallengeButtonClick owner;
  final Dialog dialog;

  CancelDialogClick(ChallengeButtonClick owner, Dialog dialog) {
    this.owner = owner;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View clickedView) {
    if (!owner.screen.isFinishing()) {
      dialog.dismiss();
    }
  }
}
