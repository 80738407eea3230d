package io.elrazo;

/**
 * Completion of the null write started in startDownload; on success, reads the stored timestamp
 * next.
 */
class ServerTimeListener implements com.google.firebase.database.e {

    final DailyChallengeStarter owner;
    final long[] serverTimeHolder;

    ServerTimeListener(DailyChallengeStarter owner, long[] serverTimeHolder) {
        this.owner = owner;
        this.serverTimeHolder = serverTimeHolder;
    }

    public void a(com.google.firebase.database.c databaseError, com.google.firebase.database.d dataSnapshot) {
        // Nothing happens after a cancel.
        if (!owner.cancelled) {
            // A write error ends the attempt: the dialog closes and the error code is reported.
            if (databaseError != null) {
                if (!owner.screen.isFinishing()) {
                    owner.dialog.dismiss();
                }
                owner.screen.soundPlayer.showError(databaseError.a(), 3);
            } else {
                com.google.firebase.database.d timestampRef = owner.screen.databaseRef
                        .a("users/uid/" + owner.screen.userId + "/current_timestamp");
                timestampRef.a(
                        com.google.firebase.database.o.a,
                        new TimestampReadListener(
                                this,
                                timestampRef
                        )
                );
            }
        }
    }
}
