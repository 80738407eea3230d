package io.elrazo;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Animates an expandable section open or closed using
 * rotation of an arrow indicator.
 */
class ExpandToggleListener implements View.OnClickListener {
    final MainScreen screen;
    final ImageView arrowView;
    final LinearLayout contentLayout;

    ExpandToggleListener(MainScreen previousScreen, ImageView arrowView, LinearLayout contentLayout) {
        this.screen = previousScreen;
        this.arrowView = arrowView;
        this.contentLayout = contentLayout;
    }

    /**
     * Each tap starts new animators from fixed start values, so a tap during a running 400 ms
     * animation makes the view jump to that start value.
     */
    @Override
    public void onClick(View v) {
        // If the section is currently not in expanded state
        if (!screen.panelExpanded) {
            // Set the flag to expanded state
            screen.panelExpanded = true;
            // Rotate the expand/collapse arrow 180 degrees
            ObjectAnimator rotate = ObjectAnimator.ofFloat(
                    arrowView,
                    View.ROTATION,
                    0,
                    -180);
            // 400 milliseconds with linear timing
            rotate.setDuration(400);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.start();
            // Move the content layout up by its own height
            ObjectAnimator translate = ObjectAnimator.ofFloat(
                    contentLayout,
                    View.TRANSLATION_Y,
                    0,
                    -contentLayout.getMeasuredHeight());
            // 400 milliseconds with linear timing
            translate.setDuration(400);
            translate.setInterpolator(new LinearInterpolator());
            translate.start();
            // Else the section is already expanded
        } else {
            // Set the flag to contracted state
            screen.panelExpanded = false;
            // Rotate the expand/collapse arrow back to zero degrees
            ObjectAnimator rotate = ObjectAnimator.ofFloat(
                    arrowView,
                    View.ROTATION,
                    -180,
                    0);
            // 400 milliseconds with linear timing
            rotate.setDuration(400);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.start();
            // Move the content layout back to the initial position
            ObjectAnimator translate = ObjectAnimator.ofFloat(
                    contentLayout,
                    View.TRANSLATION_Y,
                    -contentLayout.getMeasuredHeight(),
                    0);
            // 400 milliseconds with linear timing
            translate.setDuration(400);
            translate.setInterpolator(new LinearInterpolator());
            translate.start();
        }
    }
}
