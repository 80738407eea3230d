/*
 * Base for animated loading graphics. It owns a repeating 0-to-1 linear ValueAnimator whose ticks
 * pass through RendererUpdateListener to setAnimationProgress and then invalidate. invalidate
 * reaches the host drawable through the callback that setCallback stores. Subclasses supply
 * progress handling, alpha, colour filter and drawing, and may overwrite the width, height and
 * duration package fields. setCallback must run before the first tick, because invalidate calls
 * the callback directly.
 */
package io.elrazo.helpers.loadingview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

public abstract class LoadingRenderer {
    private static final float DEFAULT_SIZE = 56.0F;
    private static final long DEFAULT_DURATION = 1333L;
    private final ValueAnimator.AnimatorUpdateListener updateListener;
    private final Rect bounds;
    private ValueAnimator animator;
    float width;
    float height;
    long duration;
    private Drawable.Callback callback;

    LoadingRenderer(Context context) {
        this.updateListener = new RendererUpdateListener(this);
        this.bounds = new Rect();
        this.initSize(context);
        // The animator is built with the duration from initSize; later changes to duration take
        // effect only through start.
        this.setupAnimator();
    }

    private void initSize(Context context) {
        this.width = DensityUtils.dpToPx(context, DEFAULT_SIZE);
        this.height = DensityUtils.dpToPx(context, DEFAULT_SIZE);
        this.duration = DEFAULT_DURATION;
    }

    private void setupAnimator() {
        this.animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        // -1 is ValueAnimator.INFINITE and mode 1 is RESTART, so progress climbs from 0 to 1 and
        // then jumps back each period.
        this.animator.setRepeatCount(-1);
        this.animator.setRepeatMode(1);
        this.animator.setDuration(this.duration);
        this.animator.setInterpolator(new LinearInterpolator());
        this.animator.addUpdateListener(this.updateListener);
    }

    void invalidate() {
        // LoadingDrawableCallback ignores the drawable argument, so null is passed.
        this.callback.invalidateDrawable(null);
    }

    protected abstract void prepare();

    protected abstract void setAnimationProgress(float progress);

    protected abstract void setAlpha(int alpha);

    protected abstract void setColorFilter(ColorFilter colorFilter);

    protected void addAnimatorListener(Animator.AnimatorListener listener) {
        this.animator.addListener(listener);
    }

    @Deprecated
    protected void drawInBounds(Canvas canvas, Rect bounds) {
    }

    /**
     * The default draw forwards to the deprecated drawInBounds with the stored bounds;
     * CirclesRenderer overrides draw instead.
     */
    protected void draw(Canvas canvas) {
        this.drawInBounds(canvas, this.bounds);
    }

    void setBounds(Rect bounds) {
        this.bounds.set(bounds);
    }

    void setCallback(Drawable.Callback callback) {
        this.callback = callback;
    }

    /**
     * prepare runs before the animator starts so subclasses can reset state. Duration is reapplied
     * so a value changed after construction takes effect. The listener is removed before it is
     * added so it is registered once however often start is called.
     */
    void start() {
        this.prepare();
        this.animator.removeUpdateListener(this.updateListener);
        this.animator.addUpdateListener(this.updateListener);
        this.animator.setRepeatCount(-1);
        this.animator.setDuration(this.duration);
        this.animator.start();
    }

    void stop() {
        // Removing the update listener before end keeps the jump to the final value from reaching
        // setAnimationProgress.
        this.animator.removeUpdateListener(this.updateListener);
        this.animator.setRepeatCount(0);
        this.animator.setDuration(0L);
        this.animator.end();
    }

    boolean isRunning() {
        return this.animator.isRunning();
    }
}
