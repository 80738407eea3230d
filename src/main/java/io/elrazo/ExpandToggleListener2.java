/*
 * Toggles a panel between its resting position and a position slid up by its own measured height,
 * and rotates an arrow to match. The play screen's flagUnused field holds the state between
 * clicks: false means resting and true means slid up. Both animations last 400 ms at a linear
 * rate, so the arrow and the panel move together.
 */
package io.elrazo;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

class ExpandToggleListener2 implements View.OnClickListener {
    final PlayScreen screen;
    final ImageView arrow;
    final LinearLayout panel;

    ExpandToggleListener2(PlayScreen screen, ImageView arrow, LinearLayout panel) {
        this.screen = screen;
        this.arrow = arrow;
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        if (!screen.flagUnused) {
            screen.flagUnused = true;
            ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(arrow, View.ROTATION, 0f, -180f);
            rotateAnimator.setDuration(400);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.start();
            // Example: a panel measured at 120 px moves from 0 to -120 px. The height is read at
            // click time, so before layout it is 0 and the panel does not move.
            ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(panel, View.TRANSLATION_Y, 0f, -panel.getMeasuredHeight());
            slideAnimator.setDuration(400);
            slideAnimator.setInterpolator(new LinearInterpolator());
            slideAnimator.start();
        } else {
            screen.flagUnused = false;
            ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(arrow, View.ROTATION, -180f, 0f);
            rotateAnimator.setDuration(400);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.start();
            ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(panel, View.TRANSLATION_Y, -panel.getMeasuredHeight(), 0f);
            slideAnimator.setDuration(400);
            slideAnimator.setInterpolator(new LinearInterpolator());
            slideAnimator.start();
        }
    }
}
