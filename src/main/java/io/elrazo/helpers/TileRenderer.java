/*
 * Helps draw character tiles. It scales sizes by a float resource, loads head images from assets
 * scaled to a square, and supplies a Paint without smoothing.
 */
package io.elrazo.helpers;

import io.elrazo.R;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;

public class TileRenderer {
    private Context context;
    private AssetManager assets;


    public TileRenderer(Context context) {
        this.context = context;
        assets = context.getAssets();
    }


    public int scaleDimension(int size) {
        TypedValue tv = new TypedValue();
        context.getResources().getValue(R.dimen.character_size_scale, tv, true);
        // Example: a scale of 1.5 and size 10 give 15; fractional results are truncated toward
        // zero.
        return (int) (tv.getFloat() * size);
    }


    public Bitmap loadHeadBitmap(int index, int viewSize) {
        InputStream chStream = null;
        Bitmap bitmap = null;

        try {
            // Head assets are named by their bare index under characters/heads.
            chStream = assets.open("characters/heads/" + String.valueOf(index));
        } catch (IOException e) {
            // Fall back to one of the default heads
            int head = 100 + (index % 50);

            try {
                chStream = assets.open("characters/heads/" + String.valueOf(head));
            } catch (IOException ee) {}
        }

        // If neither asset opens, null is returned.
        if (chStream != null) {
            bitmap = BitmapFactory.decodeStream(chStream);
            // The decoded image is stretched to viewSize by viewSize with filtering on.
            bitmap = Bitmap.createScaledBitmap(bitmap, viewSize, viewSize, true);

            try {
                chStream.close();
            } catch (IOException e) {}
        }

        return bitmap;
    }


    public Paint createPaint() {
        Paint paint = new Paint();
        // Antialiasing and bitmap filtering are off, so scaled bitmaps keep hard pixel edges.
        paint.setAntiAlias(false);
        paint.setFilterBitmap(false);
        return paint;
    }
}
