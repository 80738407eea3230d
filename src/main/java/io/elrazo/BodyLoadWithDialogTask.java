/*
 * Loads an unlocked character's body off the main thread, then on the main thread plays a sound,
 * shows the body, swaps the loading dialog for the result dialog and logs the unlock. loadBody
 * sets success to false when it has to use the default body asset. showBitmap then turns the
 * result dialog into a prompt whose two buttons use OpenPlayStoreClick and DismissResultClick,
 * which both read resultDialog back from this task.
 */
package io.elrazo;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

class BodyLoadWithDialogTask extends AsyncTask {
  final ShopScreen screen;
  private Dialog loadingDialog;
  private ImageView bodyView;
  private int bodyId;
  private boolean success = true;
  /**
   * Package-visible so that the click listeners built in showBitmap can cancel this dialog.
   */
  Dialog resultDialog;

  BodyLoadWithDialogTask(ShopScreen screen, Dialog loadingDialog, ImageView bodyView, Dialog resultDialog, int bodyId) {
    this.screen = screen;
    this.loadingDialog = loadingDialog;
    this.bodyView = bodyView;
    this.resultDialog = resultDialog;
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

    // If neither asset opened, the bitmap stays null: the view keeps its old image, but the
    // loading dialog still closes and the result dialog still shows.
    if (is != null) {
      bodyBitmap = BitmapFactory.decodeStream(is);
      try {
        is.close();
      } catch (IOException ignored) {}
    }

    return bodyBitmap;
  }

  protected void showBitmap(Bitmap bodyBitmap) {
    if (!screen.isFinishing()) {
      // The unlock sound starts before the loading dialog closes.
      screen.playSound(2131689474);
      if (bodyBitmap != null) {
        bodyView.setImageBitmap(bodyBitmap);
      }
      loadingDialog.dismiss();
      // Making the dialog not cancelable stops the back key and outside taps from closing it, so
      // only the two buttons wired below can close it.
      if (!success) {
        resultDialog.setCancelable(false);
        resultDialog.findViewById(R.id.box_3).setVisibility(View.VISIBLE);
        TextView updateButton = (TextView) resultDialog.findViewById(R.id.context_ok);
        updateButton.setText(screen.getString(2131755359));
        updateButton.setOnClickListener(new OpenPlayStoreClick(this));
        TextView cancelButton = (TextView) resultDialog.findViewById(R.id.context_cancel);
        cancelButton.setText(screen.getString(2131755054));
        cancelButton.setOnClickListener(new DismissResultClick(this));
      }
      resultDialog.show();
      // success is passed along, so an unlock that fell back to the default body is logged as
      // false.
      screen.progressTracker.logCharacterUnlocked(screen.userTotalCharacters, screen.totalCharacters, success);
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
