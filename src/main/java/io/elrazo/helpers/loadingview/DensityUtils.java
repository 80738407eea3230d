/*
 * Converts dp to pixels by multiplying by the display density; for example, 10 dp at density 2
 * gives 20 px.
 */
package io.elrazo.helpers.loadingview;

import android.content.Context;

class DensityUtils {
    static float dpToPx(Context context, float dpSize) {
        return context.getResources().getDisplayMetrics().density * dpSize;
    }
}
