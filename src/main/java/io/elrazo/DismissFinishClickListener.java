/*
 * Finish button of the timer reconnect dialog built by LevelLoadFailureListener: dismisses the
 * dialog while the screen is still active, then finishes the daily challenge screen reached
 * through that listener.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class DismissFinishClickListener implements View.OnClickListener {
    final LevelLoadFailureListener failureListener;
    final Dialog dialog;

    DismissFinishClickListener(LevelLoadFailureListener failureListener, Dialog dialog) {
        this.failureListener = failureListener;
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        if (!failureListener.screen.isFinishing()) {
            dialog.dismiss();
        }

        failureListener.screen.finish();
    }
}
