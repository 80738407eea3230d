/*
 * Aborts a level load started by LevelLoader. It clears the keep-screen-on flag, marks the loader
 * cancelled, detaches the download and polling callbacks the loader stored, and closes the loading
 * dialog.
 */
package io.elrazo;

import android.view.View;
import android.view.WindowManager;

class CancelLoadClickListener implements View.OnClickListener {
    final LevelLoader loader;

    CancelLoadClickListener(LevelLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onClick(View view) {
        loader.screen.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Set first so that any poll still scheduled exits without posting again or starting a
        // download.
        loader.cancelled = true;
        if (loader.downloadTask != null) {
            if (loader.successListener != null) {
                loader.downloadTask.removeOnSuccessListener(loader.successListener);
            }

            if (loader.failureListener != null) {
                loader.downloadTask.removeOnFailureListener(loader.failureListener);
            }

        }

        if (loader.handler != null) {
            if (loader.pollRunnable != null) {
                loader.handler.removeCallbacks(loader.pollRunnable);
            }

        }

        if (!loader.screen.isFinishing()) {
            loader.loadingDialog.dismiss();
        }

    }
}
