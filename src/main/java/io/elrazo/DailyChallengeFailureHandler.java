/*
 * Handles a failed daily challenge level download for a DailyChallengeStarter. Unless the starter
 * was cancelled, it closes the wait dialog and then branches on the storage error code. One
 * specific code gets its own dialog, whose right button restarts through showConnectDialog(true)
 * and whose left button only closes it. Every other failure goes to the screen's generic error
 * display.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.firebase.storage.StorageException;

class DailyChallengeFailureHandler implements com.google.android.gms.tasks.OnFailureListener {

    final DailyChallengeStarter challenge;

    DailyChallengeFailureHandler(DailyChallengeStarter challenge) {
        this.challenge = challenge;
    }

    @Override
    public void onFailure(@android.support.annotation.NonNull Exception e) {
        if (!challenge.cancelled) {
            if (!challenge.screen.isFinishing()) {
                challenge.dialog.dismiss();
            }
            // Only a StorageException carrying exactly this code takes the dialog branch; any
            // other exception type or code falls through to the generic error.
            if (e instanceof StorageException &&
                    ((StorageException) e).getErrorCode() == -13010) {
                Dialog noCacheDialog = new Dialog(challenge.screen.context,
                        R.style.FullscreenDialogTheme);
                noCacheDialog.setContentView(R.layout.large_dialog);

                TextView noCacheTitle = (TextView) noCacheDialog.findViewById(R.id.large_dialog_top_view);
                noCacheTitle.setText(challenge.screen.getString(R.string.not_cached));
                TextView noCacheMessage = (TextView) noCacheDialog.findViewById(R.id.large_dialog);
                noCacheMessage.setText(challenge.screen.getString(R.string.not_cached_message));

                noCacheDialog.setCancelable(true);

                TextView retry = (TextView) noCacheDialog.findViewById(R.id.right_clickable);
                retry.setText(challenge.screen.getString(R.string.play_online));
                retry.setOnClickListener(new RetryFromErrorListener(this, noCacheDialog));

                TextView select = (TextView) noCacheDialog.findViewById(R.id.left_clickable);
                select.setText(challenge.screen.getString(R.string.cancel));
                select.setOnClickListener(new DismissOnClickListener(this, noCacheDialog));

                if (!challenge.screen.isFinishing()) {
                    noCacheDialog.show();
                }
                // Only this branch clears keep-screen-on itself.
                challenge.screen.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                // Exceptions that are not StorageException report code 0, e.g. a plain IOException
                // results in showError(0, 2).
                int code = 0;
                if (e instanceof StorageException) {
                    code = ((StorageException) e).getErrorCode();
                }
                challenge.screen.soundPlayer.showError(code, 2);
            }
        }
    }
}
