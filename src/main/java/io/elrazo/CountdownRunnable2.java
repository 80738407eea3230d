/*
 * Drives the round-end dialog's countdown on RoundEndController's handler, reposting itself every
 * second and updating the shown number. At zero it starts the next round if the download has made
 * nextIntent ready; otherwise it shows a progress view and polls every half second until
 * intentReady is set. It stops as soon as the round end is dismissed, and for a spectator it only
 * closes the dialog.
 */
package io.elrazo;

import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;

class CountdownRunnable2 implements Runnable {

    final RoundEndController owner;
    final int[] counter;
    final TextView countView;

    CountdownRunnable2(RoundEndController owner, int[] counter, TextView countView) {
        this.owner = owner;
        this.counter = counter;
        this.countView = countView;
    }

    public void run() {
        if (owner.dismissed) {
            return;
        }

        if (owner.screen.isSpectator) {
            if (!owner.screen.isFinishing()) {
                if ((owner.dialog != null) && owner.dialog.isShowing()) {
                    owner.dialog.dismiss();
                }
            }
            owner.handler.removeCallbacks(this);
            return;
        }

        // Example: counter starts at 5 from showRoundEnd, so ticks show 4, 3, 2 and 1 a second
        // apart, and the fifth tick reaches 0; while waiting, each poll drops it further below
        // zero, which keeps it out of this branch.
        counter[0]--;
        if (counter[0] > 0) {
            countView.setText(String.valueOf(counter[0]));
            owner.handler.postDelayed(this, 1000);

        } else if (owner.intentReady) {
            owner.handler.removeCallbacks(this);

            if (!owner.screen.isFinishing()) {
                if ((owner.dialog != null) && owner.dialog.isShowing()) {
                    owner.dialog.dismiss();
                }
                // If the screen already handled an exit, or the game listener is listening or has
                // sent, the next round is not started; only this player's room entry is removed.
                if (owner.screen.exitHandled
                        || ((owner.screen.gameListener != null) &&
                        ((owner.screen.gameListener.isListening()) || owner.screen.gameListener.isSent()))) {
                    DatabaseReference playerRef = owner.screen.roomRef.child(owner.screen.roomPath
                            + "/players/" + owner.screen.myUid);

                    playerRef.setValue(null);

                } else if (owner.nextIntent != null) {
                    owner.screen.pausedByUser = true;
                    owner.screen.startActivity(owner.nextIntent);
                }
            }

        } else {
            // Next level is not downloaded yet: show the progress view and keep waiting
            countView.setVisibility(View.INVISIBLE);

            View progLayout = owner.dialog.findViewById(R.id.progLayout);
            progLayout.setVisibility(View.VISIBLE);

            owner.handler.postDelayed(this, 500);
        }
    }
}
