/*
 * Handles the confirm button of the challenge info dialog: it dismisses the dialog unless the
 * screen is finishing, then calls AccountLoader.loadAccount in both cases.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class ConfirmDialogClick implements View.OnClickListener {
  final ChallengeButtonClick owner;
  final Dialog dialog;

  ConfirmDialogClick(ChallengeButtonClick owner, Dialog dialog) {
    this.owner = owner;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View clickedView) {
    if (!owner.screen.isFinishing()) {
      dialog.dismiss();
    }
    new AccountLoader(owner.screen).loadAccount();
  }
}
