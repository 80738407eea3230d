/*
 * Loads a character body bitmap from the app assets on a background thread and shows it in the
 * shop screen's character image on the main thread. doInBackground calls loadBody, and
 * onPostExecute hands the result to showBitmap. The success flag links the two: loadBody clears it
 * when it falls back to the default asset, and showBitmap then opens the result dialog.
 */
package io.elrazo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;

class BodyImageLoadTask extends AsyncTask {
  final ShopScreen screen;
  private int bodyId;
  /**
   * Cleared only when the asset for bodyId failed to open and the default body asset opened
   * instead.
   */
  private boolean success = true;

  BodyImageLoadTask(ShopScreen screen, int bodyId) {
    this.screen = screen;
    this.bodyId = bodyId;
  }

  protected Bitmap loadBody(Void... params) {
    Bitmap bodyBitmap = null;
    InputStream is = null;
    try {
      String assetPath = "characters/bodies/" + String.valueOf(this.bodyId);
      is = screen.assets.open(assetPath);
    } catch (IOException ex) {
      // Fall back to the default body
      try {
        is = screen.assets.open("characters/bodies/ec");
        success = false;
      } catch (IOException ignored) {}
    }

    // The stream is null only when both opens failed; the method then returns null, and showBitmap
    // leaves the image unchanged.
    if (is != null) {
      bodyBitmap = BitmapFactory.decodeStream(is);
      try {
        is.close();
      } catch (IOException ignored) {}
    }

    return bodyBitmap;
  }

  protected void showBitmap(Bitmap bodyBitmap) {
    if (!screen.isFinishing() && bodyBitmap != null) {
      screen.characterImage.setImageBitmap(bodyBitmap);
      if (!success) {
        screen.showResultDialog(true);
      }
    }
  }

  @Override
  protected Object doInBackground(Object[] objects) {
    return loadBody();
  }

  @Override
  protected void onPostExecute(Object objects) {
    showBitmap((Bitmap) objects);
  }
}
