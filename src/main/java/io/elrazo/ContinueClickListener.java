/*
 * Handles the round-end dialog's play-again button: it marks the round end as dismissed, stops the
 * countdown, closes the dialog, removes this player's entry from the room and opens the retry
 * dialog with the round's winner.
 */
package io.elrazo;

import android.view.View;

import com.google.firebase.database.DatabaseReference;

class ContinueClickListener implements View.OnClickListener {

    final RoundEndController owner;
    final String winnerName;
    final String winnerUid;

    ContinueClickListener(RoundEndController owner, String winnerName, String winnerUid) {
        this.owner = owner;
        this.winnerName = winnerName;
        this.winnerUid = winnerUid;
    }

    @Override
    public void onClick(View view) {
        // Set first, so countdown ticks and download callbacks still in flight see it and stand
        // down.
        owner.dismissed = true;
        owner.handler.removeCallbacks(owner.countdownRunnable);
        if (!owner.screen.isFinishing()) {
            owner.dialog.dismiss();
        }
        DatabaseReference playerRef = owner.screen.roomRef.child(owner.screen.roomPath
                + "/players/" + owner.screen.myUid);
        playerRef.setValue(null);

        VersusScreen.openRetryDialog(owner.screen, true, winnerName, winnerUid);
    }
}
