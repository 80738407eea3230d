package io.elrazo;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;

// Stops the animation when the dialog is cancelled
class AnimatorCancelListener implements DialogInterface.OnCancelListener {
  final ShopPurchaseHelper helper;
  final ObjectAnimator animator;

  AnimatorCancelListener(ShopPurchaseHelper helper, ObjectAnimator animator) {
    this.helper = helper;
    this.animator = animator;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // Nothing runs while the activity is finishing, so the animator and prompt are left alone
    // then.
    if (!helper.screen.isFinishing()) {
      animator.cancel();
      // The prompt appears when there is no current user or the current user is anonymous.
      if (helper.screen.auth.getCurrentUser() == null || helper.screen.auth.getCurrentUser().isAnonymous()) {
        helper.showGooglePlayPrompt();
      }
    }
  }
}
