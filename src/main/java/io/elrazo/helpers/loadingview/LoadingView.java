/*
 * An image view that shows a LoadingDrawable and runs its animation only while it is attached and
 * visible. The attribute-set constructor, which layout inflation uses, creates renderer type 4
 * through RendererFactory. The single-argument constructor leaves the drawable unset until
 * setRenderer is called. Start and stop do nothing while no drawable exists.
 */
package io.elrazo.helpers.loadingview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class LoadingView extends AppCompatImageView {
    private LoadingDrawable drawable;

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attr) {
        super(context, attr);
        initRenderer(context);
    }

    private void initRenderer(Context context) {
        try {
            LoadingRenderer renderer = RendererFactory.create(context, 4);
            this.setRenderer(renderer);
        } catch (Exception e) {
            // A failed reflective creation leaves the view without a drawable instead of
            // propagating the exception.
            e.printStackTrace();
        }

    }

    private void startAnimation() {
        if (this.drawable != null) {
            this.drawable.start();
        }

    }

    private void stopAnimation() {
        if (this.drawable != null) {
            this.drawable.stop();
        }

    }

    public void setRenderer(LoadingRenderer renderer) {
        this.drawable = new LoadingDrawable(renderer);
        this.setImageDrawable(this.drawable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.stopAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // 0 is View.VISIBLE; both the changed view's visibility and this view's own visibility
        // must be visible for the animation to run.
        boolean show = visibility == 0 && this.getVisibility() == 0;
        if (show) {
            this.startAnimation();
        } else {
            this.stopAnimation();
        }

    }
}
