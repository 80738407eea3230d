/*
 * Handles a failed level download. Unless cancelled, it dismisses the loading dialog and detaches
 * the screen's listeners on a retry. A StorageException with code -13010 turns the timer on and
 * shows a non-cancelable dialog: its Retry button re-reads the current level, and its Finish
 * button closes the screen. Any other failure shows an error through toastHelper with context
 * value 3.
 */
package io.elrazo;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.storage.StorageException;

class LevelLoadFailureListener implements OnFailureListener {
    final DailyChallengeScreen screen;
    final boolean[] cancelled;
    final Dialog dialog;
    final boolean retry;

    LevelLoadFailureListener(DailyChallengeScreen screen, boolean[] cancelled, Dialog dialog, boolean retry) {
        this.screen = screen;
        this.cancelled = cancelled;
        this.dialog = dialog;
        this.retry = retry;
    }

    @Override public void onFailure(@NonNull final Exception e) {
        if (!cancelled[0]) {
            if (!screen.isFinishing()) {
                dialog.dismiss();
            }

            if (retry) {
                screen.detachListeners();
            }

            // Set only by the -13010 branch, so either the reconnect dialog or the generic error
            // is shown, never both.
            boolean dismiss = false;

            // The cast runs only after the type check, so other exception types never reach
            // it.
            if (e instanceof StorageException && ((StorageException) e).getErrorCode() == -13010) {
                screen.timerOn = true;
                dismiss = true;

                Dialog dialog3 = new Dialog(screen.context, R.style.TransparentDialogBox);
                dialog3.setContentView(R.layout.reconnect_dialog);
                TextView tv1 = (TextView) dialog3.findViewById(R.id.textView11);
                tv1.setText(screen.getString(R.string.reconnect_title_timer));
                TextView tv2 = (TextView) dialog3.findViewById(R.id.textView8);
                tv2.setText(screen.getString(R.string.reconnect_message_timer));
                // Not cancelable, so the user must choose Retry or Finish.
                dialog3.setCancelable(false);

                TextView retryButton = (TextView) dialog3.findViewById(R.id.textView7);
                retryButton.setText(screen.getString(R.string.retry));
                retryButton.setOnClickListener(new RetryLoadClickListener(this, dialog3));

                TextView finishButton = (TextView) dialog3.findViewById(R.id.textView6);
                finishButton.setText(screen.getString(R.string.finish_level));
                finishButton.setOnClickListener(new DismissFinishClickListener(this, dialog3));

                if (!screen.isFinishing()) {
                    dialog3.show();
                    screen.dialogShowing = true;
                }

                // The keep-screen-on flag is dropped while the screen waits on this dialog.
                screen.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            if (!dismiss) {
                // Failures that are not StorageException carry no code of their own and are
                // reported as 0.
                int errorCode = 0;

                if (e instanceof StorageException) {
                    errorCode = ((StorageException) e).getErrorCode();
                }

                screen.toastHelper.showError(errorCode, 3);
            }
        }
    }
}
