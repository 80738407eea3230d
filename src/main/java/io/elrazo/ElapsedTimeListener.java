/*
 * Completion callback for the server timestamp write made when the cooldown dialog opens. It
 * carries the dialog, its message view and the message snapshot so that, once the write succeeds,
 * ElapsedTimeHandler can read the stored value back and fill in the remaining time.
 */
package io.elrazo;

import android.app.Dialog;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

class ElapsedTimeListener implements com.google.firebase.database.DatabaseReference.CompletionListener {

    final DailyChallengeStarter owner;
    final com.google.firebase.database.DatabaseReference timestampRef;
    final String timeZone;
    final int level;
    final Dialog dialog;
    final SpannableStringBuilder message;
    final TextView view;

    ElapsedTimeListener(DailyChallengeStarter owner, com.google.firebase.database.DatabaseReference timestampRef,
                        String timeZone, int level, Dialog dialog,
                        SpannableStringBuilder message, TextView view) {
        this.owner = owner;
        this.timestampRef = timestampRef;
        this.timeZone = timeZone;
        this.level = level;
        this.dialog = dialog;
        this.message = message;
        this.view = view;
    }

    public void onComplete(com.google.firebase.database.DatabaseError databaseError, com.google.firebase.database.DatabaseReference databaseReference) {
        // After a failed write nothing is read, so the message keeps its placeholder.
        if (databaseError == null) {
            timestampRef.addListenerForSingleValueEvent(new ElapsedTimeHandler(this));
        }
    }
}
