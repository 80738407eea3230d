/* Stand-in for the Android support library's android.support.v4.content.ContextCompat, which can't be had here: the platform's Context calls. */
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {
    public static int getColor(Context context, int id) {
        // This needs API 23, unlike the support library.
        return context.getColor(id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
