/*
 * Loads the cached profile photo from the app's private profile directory on a background thread,
 * circle-crops it through the account screen and shows it on the badge view.
 */
package io.elrazo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;

class SavedPhotoTask extends AsyncTask<Void, Void, Bitmap> {
    final MyAccountScreen screen;

    SavedPhotoTask(MyAccountScreen screen) {
        this.screen = screen;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return loadSavedPhoto(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showPhoto(bitmap);
    }

    protected Bitmap loadSavedPhoto(Void... params) {
        Bitmap bitmap = null;
        File saveDirectory = screen.getDir("profile", Context.MODE_PRIVATE);
        saveDirectory.mkdir();
        File bitmapFile = new File(saveDirectory, "photo_bitmap");
        // With no cached file, or a file that fails to decode, the result stays null and the view
        // is left unchanged.
        if (bitmapFile.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Asks the decoder for output with 8 bits per channel, including alpha.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap temp = BitmapFactory.decodeFile(bitmapFile.getAbsolutePath(),
                    options);
            if (temp != null) {
                bitmap = screen.circleCrop(temp);
            }
        }
        return bitmap;
    }

    protected void showPhoto(Bitmap bitmap) {
        // Skips the update once the screen is finishing.
        if (bitmap != null && !screen.isFinishing()) {
            screen.badgeView.setImageBitmap(bitmap);
        }
    }
}
