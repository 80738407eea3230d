/*
 * Stand-in for the Android support library's android.support.constraint.ConstraintLayout, which can't be had here.
 * Constraints are not solved: it lays out its children as a FrameLayout does, and gives the children of its
 * layouts its own LayoutParams.
 */
package android.support.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {
    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
