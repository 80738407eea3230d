/*
 * Draws a row of outlined circles in which a filled circle hops to the next slot along a
 * half-circle arc while that neighbour moves along the opposite half, stepping through the row
 * once per animation period. Dp defaults set in the constructor can be overridden by applyBuilder.
 * Both paths recompute the layout and push colour and stroke into the paint. Each animator tick
 * sets the active slot and its offsets in setAnimationProgress, and draw paints every circle from
 * that state.
 */
package io.elrazo.helpers.loadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class CirclesRenderer extends LoadingRenderer {
    private static final float DEFAULT_WIDTH = 165.0F;
    private static final float DEFAULT_HEIGHT = 75.0F;
    private static final float DEFAULT_CIRCLE_RADIUS = 7.5F;
    private static final int DEFAULT_COLOR = -1;
    private static final float DEFAULT_STROKE_WIDTH = 1.5F;
    private static final int DEFAULT_CIRCLE_COUNT = 5;
    /**
     * Spread over five circles, each hop lasts 2600 / 5 = 520 ms.
     */
    private static final long ANIMATION_DURATION = 2600L;
    private static final Interpolator INTERPOLATOR = new AccelerateDecelerateInterpolator();
    private final Paint paint;
    private float startX;
    private float centerY;
    private float radius;
    private int color;
    private float strokeWidth;
    private float offsetX;
    private float offsetY;
    private int circleCount;
    private float spacing;
    private int currentIndex;
    private float stepFraction;

    CirclesRenderer(Context context) {
        super(context);
        this.paint = new Paint(1);
        this.initSize(context);
        // This private setupAnimator recomputes layout fields only; the animator belongs to
        // LoadingRenderer.
        this.setupAnimator();
        this.applyPaint();
    }

    private void initSize(Context context) {
        this.width = DensityUtils.dpToPx(context, DEFAULT_WIDTH);
        this.height = DensityUtils.dpToPx(context, DEFAULT_HEIGHT);
        this.radius = DensityUtils.dpToPx(context, DEFAULT_CIRCLE_RADIUS);
        this.strokeWidth = DensityUtils.dpToPx(context, DEFAULT_STROKE_WIDTH);
        this.color = DEFAULT_COLOR;
        this.duration = ANIMATION_DURATION;
        this.circleCount = DEFAULT_CIRCLE_COUNT;
        this.spacing = this.radius;
    }

    void applyBuilder(LoadingRendererBuilder builder) {
        // Builder fields stay zero unless set, so a non-positive size, count or duration, or a
        // colour of 0, keeps the current value. Builder sizes are used as raw pixels.
        this.width = builder.width > 0 ? (float)builder.width : this.width;
        this.height = builder.height > 0 ? (float)builder.height : this.height;
        this.strokeWidth = builder.strokeWidth > 0 ? (float)builder.strokeWidth : this.strokeWidth;
        this.radius = builder.radius > 0 ? (float)builder.radius : this.radius;
        this.spacing = builder.spacing > 0 ? (float)builder.spacing : this.spacing;
        this.circleCount = builder.circleCount > 0 ? builder.circleCount : this.circleCount;
        this.color = builder.color != 0 ? builder.color : this.color;
        // The new duration reaches the animator only when LoadingRenderer.start reapplies it.
        this.duration = builder.duration > 0 ? (long)builder.duration : this.duration;
        this.setupAnimator();
        this.applyPaint();
    }

    private void setupAnimator() {
        this.centerY = this.height / 2.0F;
        // Centres the row: with defaults at density 1, (165 - 7.5*2*5 - 7.5*4) / 2 = (165 - 75 -
        // 30) / 2 = 30 px of margin on each side.
        this.startX = (this.width - this.radius * 2.0F * (float)this.circleCount - this.spacing * (float)(this.circleCount - 1)) / 2.0F;
        this.stepFraction = 1.0F / (float)this.circleCount;
    }

    private void applyPaint() {
        this.paint.setColor(this.color);
        this.paint.setStrokeWidth(this.strokeWidth);
    }

    @Override
    protected void prepare() {
    }

    // The active circle travels along an arc to the next slot; from the last slot it travels back to the first.
    @Override
    protected void setAnimationProgress(float progress) {
        // Each slot owns stepFraction of the period. With five slots, progress 0.5 gives index 2,
        // and delta on the next line is (0.5 - 0.4) / 0.2 = 0.5, the midpoint of that hop.
        this.currentIndex = (int)(progress / this.stepFraction);
        boolean isLast = this.currentIndex == this.circleCount - 1;
        float delta = (progress - (float)this.currentIndex * this.stepFraction) / this.stepFraction;
        // div is the arc radius: half the gap between neighbouring centres, or for the last slot
        // half the span back to the first. With defaults at density 1 this is (15 + 7.5) / 2 =
        // 11.25 px, or (60 + 30) / 2 = 45 px.
        float div = isLast ? (this.radius * 2.0F * (float)(this.circleCount - 1) + this.spacing * (float)(this.circleCount - 1)) / 2.0F : (this.radius * 2.0F + this.spacing) / 2.0F;
        // The eased offset runs from 0 to 2*div, the full distance to the target centre; at delta
        // 0.5 it is 11.25 px.
        this.offsetX = INTERPOLATOR.getInterpolation(delta) * div * 2.0F;
        this.offsetX = this.currentIndex == this.circleCount - 1 ? -this.offsetX : this.offsetX;
        // distance is the position relative to the arc centre and runs from -div to +div.
        float distance = this.currentIndex == this.circleCount - 1 ? this.offsetX + div : this.offsetX - div;
        // sqrt(div² - distance²) keeps the point on the arc and peaks at div when distance is 0.
        // Even slots other than the last get a positive value, which is drawn above the row
        // because draw subtracts it; odd slots and the last slot dip below.
        this.offsetY = this.currentIndex % 2 == 0 && this.currentIndex != this.circleCount - 1 ? (float)Math.sqrt(Math.pow((double)div, 2.0D) - Math.pow((double)distance, 2.0D)) : -((float)Math.sqrt(Math.pow((double)div, 2.0D) - Math.pow((double)distance, 2.0D)));
    }

    @Override
    protected void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    protected void draw(Canvas canvas) {
        int count = canvas.save();

        for(int i = 0; i < this.circleCount; ++i) {
            if (i == this.currentIndex) {
                this.paint.setStyle(Paint.Style.FILL);
                // Slot i centres at startX + radius*(2i+1) + i*spacing. With defaults, slot 2 sits
                // at 30 + 37.5 + 15 = 82.5 px, the middle of 165 px.
                canvas.drawCircle(this.startX + this.radius * (float)(i * 2 + 1) + (float)i * this.spacing + this.offsetX, this.centerY - this.offsetY, this.radius, this.paint);
            } else if (i == (this.currentIndex + 1) % this.circleCount) {
                this.paint.setStyle(Paint.Style.STROKE);
                // Shrinking the radius by half the stroke keeps each outline inside the same
                // radius as the filled circle.
                canvas.drawCircle(this.startX + this.radius * (float)(i * 2 + 1) + (float)i * this.spacing - this.offsetX, this.centerY + this.offsetY, this.radius - this.strokeWidth / 2.0F, this.paint);
            } else {
                this.paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(this.startX + this.radius * (float)(i * 2 + 1) + (float)i * this.spacing, this.centerY, this.radius - this.strokeWidth / 2.0F, this.paint);
            }
        }

        canvas.restoreToCount(count);
    }

    @Override
    protected void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }
}
