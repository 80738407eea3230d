/*
 * Turns a hall-of-fame read into a result dialog. It formats the snapshot with the owner's
 * formatWinners. Then, unless the shared cancelled flag has been set, it closes the loading dialog
 * and builds a small undecorated dialog titled with the winners-list string. The back key or the
 * OK button closes that dialog, and ResultDialogDismissListener handles the button.
 */
package io.elrazo.helpers;

import android.app.Dialog;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import io.elrazo.R;

/**
 * Swaps the loading dialog for a new dialog listing the hall-of-fame results. Read errors are
 * reported through showError with context 1.
 */
class HallOfFameValueListener implements com.google.firebase.database.ValueEventListener {
    final GameDialogHelper owner;
    final int date;
    final boolean[] cancelled;
    final Dialog dialog;

    HallOfFameValueListener(GameDialogHelper owner, int date,
                            boolean[] cancelled, Dialog dialog){
        this.owner = owner;
        this.date = date;
        this.cancelled = cancelled;
        this.dialog = dialog;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        // The snapshot is formatted before the cancelled check, so this work is done even for a
        // cancelled request.
        SpannableStringBuilder resultString =
                this.owner.formatWinners(this.date, dataSnapshot);
        if (!this.cancelled[0]) {
            // Each dismiss and show is guarded by isFinishing so that neither runs on an activity
            // that is closing.
            if (!this.owner.activity.isFinishing()) {
                this.dialog.dismiss();
            }

            Dialog resultDialog = new Dialog(this.owner.context, R.style.NoDecorDialog);
            resultDialog.setContentView(R.layout.info_small_dialog);
            ((TextView) resultDialog.findViewById(R.id.title_view))
                    .setText(this.owner.context.getString(R.string.winners_list));
            ((TextView) resultDialog.findViewById(R.id.title_message))
                    .setText(resultString);
            resultDialog.setCancelable(true);

            TextView resultDismiss = (TextView) resultDialog.findViewById(R.id.dismiss_button);
            resultDismiss.setText(this.owner.context.getString(R.string.ok_text));
            // The listener keeps this HallOfFameValueListener as its parent so it can reach the
            // owner's activity.
            resultDismiss.setOnClickListener(new ResultDialogDismissListener(this, resultDialog));

            if (!this.owner.activity.isFinishing()) {
                resultDialog.show();
            }
        }
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
        if (!this.cancelled[0]) {
            if (!this.owner.activity.isFinishing()) {
                this.dialog.dismiss();
            }

            this.owner.showError(databaseError.getCode(), 1);
        }
    }
}
