/*
 * Wraps a LoadingRenderer as an animatable Drawable. Size, alpha, colour filter, bounds and
 * start/stop are forwarded to the renderer, and drawing is delegated to it. The renderer receives
 * a callback that routes its redraw and scheduling requests back through this drawable's
 * invalidateSelf and scheduleSelf.
 */
package io.elrazo.helpers.loadingview;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public class LoadingDrawable extends Drawable implements Animatable {
    private final LoadingRenderer renderer;
    private final Callback callback = new LoadingDrawableCallback(this);

    LoadingDrawable(LoadingRenderer renderer) {
        this.renderer = renderer;
        this.renderer.setCallback(this.callback);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!this.getBounds().isEmpty()) {
            this.renderer.draw(canvas);
        }

    }

    @Override
    public int getIntrinsicHeight() {
        // Intrinsic size truncates the renderer's float pixels, so 165 dp at density 1.5, which is
        // 247.5 px, reports 247.
        return (int)this.renderer.height;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int)this.renderer.width;
    }

    @Override
    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, which tells the view system that the drawable has partly
        // transparent pixels.
        return -3;
    }

    @Override
    public boolean isRunning() {
        return this.renderer.isRunning();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.renderer.setBounds(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        this.renderer.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        this.renderer.setColorFilter(cf);
    }

    @Override
    public void start() {
        this.renderer.start();
    }

    @Override
    public void stop() {
        this.renderer.stop();
    }
}
