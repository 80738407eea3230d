/*
 * Retry button of the reconnect dialog. It closes that dialog, shows a non-cancelable "check for
 * new level" dialog with a Cancel button, and starts a one-time read of
 * daily_challenge/properties. The Cancel handler and the read's listener share one cancelled
 * array. Cancel sets it, which makes a later read result do nothing, and finishes the screen.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;

class RetryLoadClickListener implements View.OnClickListener {
    final LevelLoadFailureListener failureListener;
    final Dialog dialog;

    RetryLoadClickListener(LevelLoadFailureListener failureListener, Dialog dialog) {
        this.failureListener = failureListener;
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        if (!failureListener.screen.isFinishing()) {
            dialog.dismiss();
        }
        // This local dialog shadows the field: the field is the old reconnect dialog, and the new
        // one is passed to both handlers.
        Dialog dialog = new Dialog(failureListener.screen.context, R.style.TransparentDialogBox);
        dialog.setContentView(R.layout.cancel_dialog);
        final boolean[] cancelled = new boolean[]{false};

        TextView messageView = (TextView) dialog.findViewById(R.id.textView8);
        messageView.setText(failureListener.screen.getString(R.string.check_for_new_level));
        TextView cancelButton = (TextView) dialog.findViewById(R.id.textView7);
        dialog.setCancelable(false);
        cancelButton.setText(failureListener.screen.getString(R.string.cancel));
        cancelButton.setOnClickListener(new CancelClickListener4(this, cancelled, dialog));

        if (!failureListener.screen.isFinishing()) {
            dialog.show();
        }

        DatabaseReference dr = failureListener.screen.database.child("daily_challenge/properties");
        dr.addListenerForSingleValueEvent(new CurrentLevelListener2(this, cancelled, dialog));
    }
}
