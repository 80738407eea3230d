/*
 * Downloads a profile photo on a background thread, crops it to a square and caches it in the
 * app's private profile directory. It then returns a circle-cropped copy for the account screen's
 * badge view. doInBackground passes the URLs to downloadPhoto, and onPostExecute hands the result
 * to showDownloadedPhoto on the main thread; SavedPhotoTask later reads the cached photo_bitmap
 * file back.
 */
package io.elrazo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

class PhotoDownloadTask extends AsyncTask<String, Void, Bitmap> {
    final MyAccountScreen screen;
    /**
     * When false, the photo is still downloaded and cached but is not displayed.
     */
    private boolean applyToView;

    PhotoDownloadTask(MyAccountScreen screen, boolean applyToView) {
        this.screen = screen;
        this.applyToView = applyToView;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        return downloadPhoto(urls);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showDownloadedPhoto(bitmap);
    }

    /**
     * Downloads the photo at urls[0], crops it to a centred square, caches the image and its URL,
     * and returns the circle-cropped result.
     */
    protected Bitmap downloadPhoto(String... urls) {
        Bitmap returnBitmap = null;
        // Only the first URL is used; an empty array would throw here.
        String photoUrl = urls[0];
        Bitmap photoBitmap = null;
        try {
            URL url = new URL(photoUrl);
            URLConnection connection = url.openConnection();
            InputStream inputStream = connection.getInputStream();
            photoBitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failed connection or undecodable data leaves photoBitmap null, so nothing is cached
        // and null is returned.
        if (photoBitmap != null) {
            int width = photoBitmap.getWidth();
            int height = photoBitmap.getHeight();
            // Square images match neither branch and pass through uncropped.
            if (width > height) {
                // Example: a 400x300 image gives offset 200 - 150 = 50, which keeps the 300x300
                // square starting at x 50.
                int offset = (width / 2) - (height / 2);
                photoBitmap = Bitmap.createBitmap(photoBitmap, offset, 0, height, height);
            } else if (height > width) {
                int offset = (height / 2) - (width / 2);
                photoBitmap = Bitmap.createBitmap(photoBitmap, 0, offset, width, width);
            }
            File saveDirectory = screen.getDir("profile", Context.MODE_PRIVATE);
            saveDirectory.mkdir();
            File bitmapFile = new File(saveDirectory, "photo_bitmap");
            try (FileOutputStream fileOutputStream = new FileOutputStream(bitmapFile)) {
                // Saved as JPEG at quality 90, overwriting any earlier cached photo.
                photoBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                fileOutputStream.flush();
            } catch (IOException e) {
                // ignore failures while persisting the cropped bitmap
            }
            File urlFile = new File(saveDirectory, "photo_url");
            try (FileOutputStream fileOutputStream = new FileOutputStream(urlFile)) {
                // The URL is written with the platform default charset, next to the image it came
                // from.
                fileOutputStream.write(photoUrl.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The circle crop is applied after caching, so the stored file holds the square
            // version.
            returnBitmap = screen.circleCrop(photoBitmap);
        }
        return returnBitmap;
    }

    protected void showDownloadedPhoto(Bitmap bitmap) {
        if (bitmap != null && !screen.isFinishing() && applyToView) {
            screen.badgeView.setImageBitmap(bitmap);
        }
    }
}
