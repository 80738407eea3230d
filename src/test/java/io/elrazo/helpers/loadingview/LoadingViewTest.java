/*
 * Checks that LoadingView's drawable runs only while the view is attached to a window and VISIBLE:
 * it stops for GONE and for INVISIBLE and starts again on VISIBLE.
 */
package io.elrazo.helpers.loadingview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {
    @Test
    public void animatesWhileAttachedAndShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built with no attributes, so the constructor alone must install the LoadingDrawable, and
        // it must stay stopped until the view is attached.
        LoadingView view = new LoadingView(activity, null);
        LoadingDrawable drawable = (LoadingDrawable) view.getDrawable();
        assertFalse(drawable.isRunning());

        activity.setContentView(view);
        assertTrue(drawable.isRunning());

        view.setVisibility(View.GONE);
        assertFalse(drawable.isRunning());
        view.setVisibility(View.VISIBLE);
        assertTrue(drawable.isRunning());
        view.setVisibility(View.INVISIBLE);
        assertFalse(drawable.isRunning());
    }
}
