/*
 * Second step of the chain started by startDownload, run when the daily_challenge_position write
 * completes. If the starter is not cancelled, an error closes the wait dialog and is reported
 * through showError with its database code. Success writes server time to the user's
 * current_timestamp and passes TimestampReadListener the reference, with itself giving access to
 * the shared timestamp holder.
 */
package io.elrazo;

class ServerTimeListener implements com.google.firebase.database.DatabaseReference.CompletionListener {

    final DailyChallengeStarter owner;
    final long[] serverTimeHolder;

    ServerTimeListener(DailyChallengeStarter owner, long[] serverTimeHolder) {
        this.owner = owner;
        this.serverTimeHolder = serverTimeHolder;
    }

    public void onComplete(com.google.firebase.database.DatabaseError databaseError, com.google.firebase.database.DatabaseReference databaseReference) {
        if (!owner.cancelled) {
            if (databaseError != null) {
                if (!owner.screen.isFinishing()) {
                    owner.dialog.dismiss();
                }
                owner.screen.soundPlayer.showError(databaseError.getCode(), 3);
            } else {
                com.google.firebase.database.DatabaseReference timestampRef = owner.screen.databaseRef
                        .child("users/uid/" + owner.screen.userId + "/current_timestamp");
                timestampRef.setValue(
                        com.google.firebase.database.ServerValue.TIMESTAMP,
                        new TimestampReadListener(
                                this,
                                timestampRef
                        )
                );
            }
        }
    }
}
