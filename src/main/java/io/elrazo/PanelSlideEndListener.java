/*
 * Corrects the player list's end position after the opening slide started by PanelToggleClick.
 * That slide's end offset came from the item count at tap time. If the panel is still open and the
 * adapter count has changed since then, the list is moved to the offset for the new count.
 */
package io.elrazo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

class PanelSlideEndListener extends AnimatorListenerAdapter {
  final PanelToggleClick owner;
  final ObjectAnimator animator;
  final int expectedCount;

  PanelSlideEndListener(PanelToggleClick owner, ObjectAnimator animator, int startCount) {
    this.owner = owner;
    this.animator = animator;
    this.expectedCount = startCount;
  }

  @Override
  public void onAnimationEnd(Animator a) {
    // The listener removes itself, so it runs only once for this animator.
    animator.removeListener(this);
    if (owner.screen.isRematchRequested && (this.expectedCount != owner.screen.playersAdapter.getItemCount())) {
      // The item count changed during the animation, so move to the updated position
      owner.screen.playerList.setTranslationY(owner.screen.pixelWidth + (owner.screen.playersAdapter.getItemCount() * owner.screen.pixelHeight));
    }
  }
}
