/*
 * Relays a renderer's redraw and scheduling requests to the LoadingDrawable that owns it and
 * ignores the Drawable argument, so the renderer can call invalidateDrawable(null) and still
 * redraw the right drawable.
 */
package io.elrazo.helpers.loadingview;

import android.graphics.drawable.Drawable;

class LoadingDrawableCallback implements Drawable.Callback {
    final LoadingDrawable drawable;

    LoadingDrawableCallback(LoadingDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void invalidateDrawable(Drawable d) {
        this.drawable.invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable d, Runnable what, long when) {
        this.drawable.scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable d, Runnable what) {
        this.drawable.unscheduleSelf(what);
    }
}
