package io.elrazo;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.view.View;

// Stops the animation and dismisses the dialog
class CancelAnimationAndDismissClick implements View.OnClickListener {
  final ShopPurchaseHelper helper;
  final Dialog dialog;
  final ObjectAnimator animator;

  CancelAnimationAndDismissClick(ShopPurchaseHelper helper, ObjectAnimator animator, Dialog dialog) {
    this.helper = helper;
    this.animator = animator;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View clickedView) {
    if (!helper.screen.isFinishing()) {
      // The animator is cancelled before the dialog closes so it does not keep running on a
      // dismissed view.
      animator.cancel();
      dialog.dismiss();
      // The prompt appears when there is no current user or the current user is anonymous.
      if (helper.screen.auth.getCurrentUser() == null || helper.screen.auth.getCurrentUser().isAnonymous()) {
        helper.showGooglePlayPrompt();
      }
    }
  }
}
