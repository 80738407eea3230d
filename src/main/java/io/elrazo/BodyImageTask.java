/*
 * Loads a character body image from the app's assets on a background thread and shows it on the
 * account screen's character view. doInBackground delegates to loadBodyBitmap, and onPostExecute
 * passes the result to showBodyBitmap on the main thread.
 */
package io.elrazo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;

class BodyImageTask extends AsyncTask<Void, Void, Bitmap> {
    final MyAccountScreen screen;
    private int bodyId;

    BodyImageTask(MyAccountScreen screen, int bodyId) {
        this.screen = screen;
        this.bodyId = bodyId;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return loadBodyBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showBodyBitmap(bitmap);
    }

    protected Bitmap loadBodyBitmap(Void... params) {
        InputStream inputStream;
        try {
            inputStream = screen.assets.open("characters/bodies/" + bodyId);
        } catch (IOException e) {
            try {
                // Used only when the asset named by bodyId cannot be opened; if this fallback also
                // fails, the stream stays null and no bitmap is returned.
                inputStream = screen.assets.open("characters/bodies/" + "ec");
            } catch (IOException e1) {
                inputStream = null;
            }
        }
        Bitmap bitmap = null;
        if (inputStream != null) {
            bitmap = BitmapFactory.decodeStream(inputStream);
            try {
                inputStream.close();
            } catch (IOException e) {

            }
        }
        return bitmap;
    }

    protected void showBodyBitmap(Bitmap bitmap) {
        // Leaves the view unchanged when the screen is closing, or when neither asset could be
        // opened or decoded.
        if (!screen.isFinishing() && bitmap != null) {
            screen.characterView.setImageBitmap(bitmap);
        }
    }
}
