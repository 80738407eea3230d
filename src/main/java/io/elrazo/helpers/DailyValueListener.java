/*
 * Reads the current daily-challenge date as an integer, relabels the given TextView and builds a
 * database path under hall_of_fame/daily_challenge from that date. It then runs a one-time query
 * on that path and hands the result, together with the date, to DailyResultDialogListener. If the
 * date read fails and the shared cancelled flag is not set, it closes the loading dialog and
 * reports the error.
 */
package io.elrazo.helpers;

import android.app.Dialog;
import android.widget.TextView;

import io.elrazo.R;

class DailyValueListener implements com.google.firebase.database.ValueEventListener {
    final GameDialogHelper owner;
    final TextView label;
    final com.google.firebase.database.DatabaseReference reference;
    final boolean[] cancelled;
    final Dialog dialog;

    DailyValueListener(GameDialogHelper owner, TextView label,
                       com.google.firebase.database.DatabaseReference reference, boolean[] cancelled, Dialog dialog){
        this.owner = owner;
        this.label = label;
        this.reference = reference;
        this.cancelled = cancelled;
        this.dialog = dialog;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        // getValue is unboxed into an int, so the stored value must be a non-null integer.
        int date = dataSnapshot.getValue(Integer.class);
        this.label.setText(this.owner.context.getString(R.string.daily_challenge));

        // Splits the eight-digit date value into year/month/day path segments
        StringBuilder dateBuilder = new StringBuilder();
        dateBuilder.append(date);
        String dateString = dateBuilder.toString();
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append("hall_of_fame/daily_challenge/");
        // substring requires at least eight digits; the first four, the next two and the two after
        // that become separate path levels.
        pathBuilder.append(dateString.substring(0, 4)).append("/");
        pathBuilder.append(dateString.substring(4, 6)).append("/");
        pathBuilder.append(dateString.substring(6, 8));

        // orderByChild sorts ascending, so limitToFirst(5) keeps the five children with the
        // smallest "time" values.
        this.reference.child(pathBuilder.toString()).orderByChild("time")
                .limitToFirst(5).addListenerForSingleValueEvent(new DailyResultDialogListener(this, date));
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
        if (!this.cancelled[0]) {
            if (!this.owner.activity.isFinishing()) {
                this.dialog.dismiss();
            }

            this.owner.showError(databaseError.getCode(), 3);
        }
    }
}
