/*
 * Loads a body image from the app's assets on a background thread and passes it to a row holder on
 * the UI thread. doInBackground decodes the asset named after the position, or a shared fallback
 * asset, and onPostExecute binds it with a flag saying whether this row is the adapter's selected
 * one.
 */
package io.elrazo.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;

class BodyImageTask
extends AsyncTask<Void,Void,Bitmap> {

    final ImageAdapter adapter;
    private ImageViewHolder holder;
    private int position;
    /**
     * Starts true and is cleared only when the fallback asset had to be opened, and it is passed
     * to the holder on bind.
     */
    private boolean bodyFound = true;

    BodyImageTask(ImageAdapter adapter, ImageViewHolder holder, int position) {
        super();
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    protected Bitmap decodeBody(Void... voids) {

        InputStream body_img = null;
        Bitmap body_image = null;

        try {
            body_img = adapter.assets.open("characters/bodies/" + position);
        }
        catch (IOException e) {
            try {
                body_img = adapter.assets.open("characters/bodies/ec");
                bodyFound = false;
            }
            catch (IOException f) {}
        }

        if (body_img != null) {
            body_image = BitmapFactory.decodeStream(body_img);
            try {
                body_img.close();
            }
            catch (IOException e) {}
        }

        return body_image;
    }

    protected void applyBitmap(Bitmap body_image) {
        // A null bitmap means neither asset could be opened or decoded, so the row is left as it
        // is.
        if (body_image != null) {

            if (position != adapter.selectedPosition) {
                holder.bind(body_image, false, bodyFound);
            }
            else {
                holder.bind(body_image, true, bodyFound);
            }
        }
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        return decodeBody(voids);
    }

    @Override
    protected void onPostExecute(Bitmap body_image) {
        applyBitmap(body_image);
    }
}
