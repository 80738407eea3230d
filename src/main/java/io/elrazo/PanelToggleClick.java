/*
 * Opens or closes the players list on the versus screen, using screen.isRematchRequested as the
 * open flag. Opening shows the list, turns the arrow to 90 degrees, and moves the list's Y
 * translation over 200 ms to pixelWidth plus pixelHeight per item. PanelSlideEndListener adjusts
 * that end position if the item count changes. Closing reverses both animations from the current
 * count and hands the slide to AnimationHideListener.
 */
package io.elrazo;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

class PanelToggleClick implements View.OnClickListener {
  final VersusScreen screen;
  final ImageView arrow;

  PanelToggleClick(VersusScreen screen, ImageView arrow) {
    this.screen = screen;
    this.arrow = arrow;
  }

  @Override
  public void onClick(View buttonView) {
    if (!screen.isRematchRequested) {
      screen.isRematchRequested = true;
      screen.playerList.setVisibility(View.VISIBLE);

      // Rotate the arrow by 90 degrees
      ObjectAnimator rotateArrow = ObjectAnimator.ofFloat(arrow, View.ROTATION, 0.f, 90.f);
      rotateArrow.setDuration(200L);
      rotateArrow.setInterpolator(new LinearInterpolator());
      rotateArrow.start();

      // Slide the list by an offset that depends on the current item count
      int startCount = screen.playersAdapter.getItemCount();
      // With pixelWidth 40, pixelHeight 60 and 3 items, the list moves from 0 to 220.
      float slideUp = screen.pixelWidth + (screen.pixelHeight * startCount);
      ObjectAnimator slideAnim = ObjectAnimator.ofFloat(screen.playerList, View.TRANSLATION_Y, 0.f, slideUp);
      slideAnim.setDuration(200L);
      slideAnim.addListener(new PanelSlideEndListener(this, slideAnim, startCount));
      slideAnim.setInterpolator(new LinearInterpolator());
      slideAnim.start();
    } else {
      screen.isRematchRequested = false;

      // Rotate the arrow back
      ObjectAnimator rotateArrow = ObjectAnimator.ofFloat(arrow, View.ROTATION, 90.f, 0.f);
      rotateArrow.setDuration(200L);
      rotateArrow.setInterpolator(new LinearInterpolator());
      rotateArrow.start();

      // Slide the list back to its start position
      float slideDown = screen.pixelWidth + (screen.playersAdapter.getItemCount() * screen.pixelHeight);
      ObjectAnimator slideAnim = ObjectAnimator.ofFloat(screen.playerList, View.TRANSLATION_Y, slideDown, 0.f);
      slideAnim.setDuration(200L);
      slideAnim.addListener(new AnimationHideListener(this, slideAnim));
      slideAnim.setInterpolator(new LinearInterpolator());
      slideAnim.start();
    }
  }
}
