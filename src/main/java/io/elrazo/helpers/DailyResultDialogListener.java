/*
 * Receives the daily-challenge entries that DailyValueListener queried. Unless the user cancelled,
 * it replaces the loading dialog with a new undecorated dialog listing the formatted winners. It
 * reaches the owner, the cancelled flag and the loading dialog through its parent listener instead
 * of holding its own copies. The result dialog's OK button is wired to DailyResultDismissListener,
 * which closes only that dialog.
 */
package io.elrazo.helpers;

import android.app.Dialog;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import io.elrazo.R;

/**
 * Shows the daily-challenge results in a new dialog. The date goes to formatWinners in the slot where
 * HallOfFameValueListener passes its date. Query errors use context 2, distinct from the 3
 * used when the date read fails.
 */
class DailyResultDialogListener implements com.google.firebase.database.ValueEventListener {
    final DailyValueListener parent;
    final int date;

    DailyResultDialogListener(DailyValueListener parent, int date){
        this.parent = parent;
        this.date = date;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        // Formatting runs before the cancelled check, so it happens even when the result will
        // never be shown.
        SpannableStringBuilder resultString =
                this.parent.owner.formatWinners(this.date, dataSnapshot);
        // Once the user has cancelled, neither the loading dialog nor a result dialog is touched.
        if (!this.parent.cancelled[0]) {
            if (!this.parent.owner.activity.isFinishing()) {
                this.parent.dialog.dismiss();
            }

            Dialog resultDialog = new Dialog(this.parent.owner.context, R.style.NoDecorDialog);
            resultDialog.setContentView(R.layout.info_small_dialog);
            ((TextView) resultDialog.findViewById(R.id.title_view))
                    .setText(this.parent.owner.context.getString(R.string.winners_list));
            ((TextView) resultDialog.findViewById(R.id.title_message)).setText(resultString);
            // setCancelable(true) lets the back key close the result dialog as well as the OK
            // button.
            resultDialog.setCancelable(true);
            TextView resultDismiss = (TextView) resultDialog.findViewById(R.id.dismiss_button);
            resultDismiss.setText(this.parent.owner.context.getString(R.string.ok_text));
            resultDismiss.setOnClickListener(new DailyResultDismissListener(this, resultDialog));
            // On a finishing activity the dialog is built but not shown.
            if (!this.parent.owner.activity.isFinishing()) {
                resultDialog.show();
            }
        }
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
        if(!this.parent.cancelled[0]) {
            if (!this.parent.owner.activity.isFinishing()) {
                this.parent.dialog.dismiss();
            }

            this.parent.owner.showError(databaseError.getCode(), 2);
        }
    }
}
