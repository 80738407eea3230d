/*
 * Detaches itself from its animator when the animation ends, then hides the screen's player list
 * unless a rematch has been requested.
 */
package io.elrazo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

class AnimationHideListener extends AnimatorListenerAdapter {
    final PanelToggleClick owner;
    final ObjectAnimator animator;

    AnimationHideListener(PanelToggleClick owner, ObjectAnimator animator) {
        this.owner = owner;
        this.animator = animator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Removing the listener first stops a later run of the same animator from repeating this
        // hide step.
        animator.removeListener(this);
        if (!owner.screen.isRematchRequested) {
            owner.screen.playerList.setVisibility(View.GONE);
        }
    }
}
