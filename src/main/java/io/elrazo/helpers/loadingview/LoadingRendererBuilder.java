/*
 * Collects optional sizes, circle count, colour and duration for a CirclesRenderer and applies
 * them in build. Every field starts at zero, which applyBuilder treats as unset, so only values
 * passed to a setter replace the renderer's defaults. Sizes given here are used as raw pixels,
 * whereas the defaults are converted from dp. Setters return the builder so calls can be chained.
 */
package io.elrazo.helpers.loadingview;

import android.content.Context;

public class LoadingRendererBuilder {
    int width;
    int height;
    int strokeWidth;
    int circleCount;
    int color;
    int radius;
    int spacing;
    int duration;
    private Context context;

    public LoadingRendererBuilder(Context context) {
        this.context = context;
    }

    public CirclesRenderer build() {
        // The renderer is first built with its defaults and then overridden, so its layout is
        // computed twice.
        CirclesRenderer renderer = new CirclesRenderer(this.context);
        renderer.applyBuilder(this);
        return renderer;
    }

    public LoadingRendererBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public LoadingRendererBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public LoadingRendererBuilder setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public LoadingRendererBuilder setRadius(int radius) {
        this.radius = radius;
        return this;
    }
    public LoadingRendererBuilder setSpacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public LoadingRendererBuilder setCircleCount(int circleCount) {
        this.circleCount = circleCount;
        return this;
    }

    public LoadingRendererBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public LoadingRendererBuilder setDuration(int duration) {
        this.duration = duration;
        return this;
    }
}
