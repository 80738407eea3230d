/*
 * Stand-in for the Android support library's android.support.design.widget.Snackbar, which can't be had here.
 * Its view (a row holding the text, id snackbar_text, and a hidden action, id snackbar_action) is laid at the
 * bottom of the window's content frame holding the given view (or of its outermost FrameLayout) while shown. LENGTH_LONG dismisses it after a while,
 * a swipe across it dismisses it as DISMISS_EVENT_SWIPE.
 */
package android.support.design.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.design.R;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_LONG = 0;
    private static final long LONG_MILLIS = 2750L;
    private static final int DISMISS_EVENT_TIMEOUT = 2;
    private static final int DISMISS_EVENT_MANUAL = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Callback> callbacks = new ArrayList<>();
    private final FrameLayout parent;
    private final LinearLayout view;
    private final int duration;
    private boolean shown;
    private float downX;

    private Snackbar(FrameLayout parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        Context context = parent.getContext();
        view = new LinearLayout(context);
        TextView textView = new TextView(context);
        textView.setId(R.id.snackbar_text);
        textView.setText(text);
        view.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView action = new TextView(context);
        action.setId(R.id.snackbar_action);
        action.setVisibility(View.GONE);
        view.addView(action);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) > v.getWidth() / 2f) {
                    dismiss(Callback.DISMISS_EVENT_SWIPE);
                }
                return true;
            }
        });
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        FrameLayout parent = null;
        for (Object up = view; up instanceof View; up = ((View) up).getParent()) {
            if (up instanceof FrameLayout) {
                parent = (FrameLayout) up;
                if (parent.getId() == android.R.id.content) {
                    break;
                }
            }
        }
        // With no FrameLayout above the view, parent stays null and the constructor fails on it;
        // the library throws IllegalArgumentException instead, and accepts a CoordinatorLayout
        // first.
        return new Snackbar(parent, text, duration);
    }

    public View getView() {
        return view;
    }

    public Snackbar addCallback(Callback callback) {
        callbacks.add(callback);
        return this;
    }

    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        parent.addView(view);
        // Only LENGTH_LONG is timed here, and any other duration stays until dismissed; the
        // library also times LENGTH_SHORT and positive custom durations.
        if (duration == LENGTH_LONG) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss(DISMISS_EVENT_TIMEOUT);
                }
            }, LONG_MILLIS);
        }
    }

    public void dismiss() {
        dismiss(DISMISS_EVENT_MANUAL);
    }

    public boolean isShown() {
        return shown;
    }

    private void dismiss(int event) {
        if (!shown) {
            return;
        }
        shown = false;
        // Removal and callbacks happen synchronously here, whereas the library hides the view
        // through a main-thread message and an exit animation.
        handler.removeCallbacksAndMessages(null);
        parent.removeView(view);
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onDismissed(this, event);
        }
    }

    public static class Callback {
        public static final int DISMISS_EVENT_SWIPE = 0;

        public void onDismissed(Snackbar transientBottomBar, int event) {
        }
    }
}
