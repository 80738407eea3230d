/*
 * Passes each animator frame's 0-to-1 value to the renderer's setAnimationProgress and then
 * requests a redraw, so the renderer's state is set before the redraw is requested.
 */
package io.elrazo.helpers.loadingview;

import android.animation.ValueAnimator;

class RendererUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final LoadingRenderer renderer;

    RendererUpdateListener(LoadingRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Float progress = (Float)animation.getAnimatedValue();
        this.renderer.setAnimationProgress(progress);
        this.renderer.invalidate();
    }
}
