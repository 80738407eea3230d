/*
 * Toggles a panel between its resting position and a position slid up by its own height, turning
 * an arrow half a turn to match. DailyChallengeScreen.levelWon records which state is current and
 * is flipped before the animations start.
 */
package io.elrazo;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

class ExpandArrowListener implements View.OnClickListener {
    final DailyChallengeScreen screen;
    final ImageView arrow;
    final LinearLayout panel;

    ExpandArrowListener(DailyChallengeScreen screen, ImageView arrow, LinearLayout panel) {
        this.screen = screen;
        this.arrow = arrow;
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        ObjectAnimator arrowAnim;
        ObjectAnimator scoreAnim;
        // false means resting: the arrow turns from 0 to -180 degrees and the panel moves up. true
        // runs both animations in reverse. Each animation lasts 400 ms at constant speed.
        if (!this.screen.levelWon) {
            this.screen.levelWon = true;
            arrowAnim = ObjectAnimator.ofFloat(this.arrow, View.ROTATION, new float[]{0.0f, -180.0f});
            arrowAnim.setDuration(400);
            arrowAnim.setInterpolator(new LinearInterpolator());
            arrowAnim.start();
            // Uses the panel's measured height at click time, so a panel measured at 300 px slides
            // to -300. A panel not yet measured reports 0 and does not move.
            scoreAnim = ObjectAnimator.ofFloat(this.panel, View.TRANSLATION_Y, new float[]{0.0f, (float) (-this.panel.getMeasuredHeight())});
            scoreAnim.setDuration(400);
            scoreAnim.setInterpolator(new LinearInterpolator());
            scoreAnim.start();
        } else {
            this.screen.levelWon = false;
            arrowAnim = ObjectAnimator.ofFloat(this.arrow, View.ROTATION, new float[]{-180.0f, 0.0f});
            arrowAnim.setDuration(400);
            arrowAnim.setInterpolator(new LinearInterpolator());
            arrowAnim.start();
            scoreAnim = ObjectAnimator.ofFloat(this.panel, View.TRANSLATION_Y, new float[]{(float) (-this.panel.getMeasuredHeight()), 0.0f});
            scoreAnim.setDuration(400);
            scoreAnim.setInterpolator(new LinearInterpolator());
            scoreAnim.start();
        }
    }
}
