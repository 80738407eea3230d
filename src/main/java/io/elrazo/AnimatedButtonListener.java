/*
 * Starts a prepared ObjectAnimator whenever the attached view is clicked, so one listener can
 * replay the same animation on every tap.
 */
package io.elrazo;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Animated button click listener
 */
class AnimatedButtonListener implements View.OnClickListener
{
    final MainScreen screen;
    final ObjectAnimator animator;

    AnimatedButtonListener(MainScreen screen, ObjectAnimator animator)
    {
        this.screen = screen;
        this.animator = animator;
    }

    @Override
    public void onClick(View view)
    {
        animator.start();
    }
}
