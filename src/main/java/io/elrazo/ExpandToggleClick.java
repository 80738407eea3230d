/*
 * Toggles a panel between its resting and raised positions, using screen.isRematchAccepted as the
 * open flag. Each tap flips the flag and runs two 400 ms linear animations side by side. The arrow
 * turns between 0 and -180 degrees, and the panel's Y translation moves between 0 and minus its
 * measured height.
 */
package io.elrazo;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

class ExpandToggleClick implements View.OnClickListener {
  final VersusScreen screen;
  final ImageView arrow;
  final LinearLayout panel;

  ExpandToggleClick(VersusScreen screen, ImageView arrow, LinearLayout panel) {
    this.screen = screen;
    this.arrow = arrow;
    this.panel = panel;
  }

  @Override
  public void onClick(View buttonView) {
    if (!screen.isRematchAccepted) {
      screen.isRematchAccepted = true;

      // Rotate the arrow by -180 degrees
      ObjectAnimator rotateArrow = ObjectAnimator.ofFloat(arrow, View.ROTATION, 0.f, -180.f);
      rotateArrow.setDuration(400L);
      rotateArrow.setInterpolator(new LinearInterpolator());
      rotateArrow.start();

      // Slide the panel up by its own height
      int slideUp = panel.getMeasuredHeight();
      ObjectAnimator slideAnim = ObjectAnimator.ofFloat(panel, View.TRANSLATION_Y, 0.f, -slideUp);
      slideAnim.setDuration(400L);
      slideAnim.setInterpolator(new LinearInterpolator());
      slideAnim.start();
    } else {
      screen.isRematchAccepted = false;

      // Rotate the arrow back
      ObjectAnimator rotateArrow = ObjectAnimator.ofFloat(arrow, View.ROTATION, -180.f, 0.f);
      rotateArrow.setDuration(400L);
      rotateArrow.setInterpolator(new LinearInterpolator());
      rotateArrow.start();

      // Return the panel to its original position (slide down)
      int slideDown = -panel.getMeasuredHeight();
      ObjectAnimator slideAnim = ObjectAnimator.ofFloat(panel, View.TRANSLATION_Y, slideDown, 0.f);
      slideAnim.setDuration(400L);
      slideAnim.setInterpolator(new LinearInterpolator());
      slideAnim.start();
    }
  }
}
