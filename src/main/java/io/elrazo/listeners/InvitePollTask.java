/*
 * Polls every 500 ms until the host data checked by isInviteBlocked is ready, then sends the
 * invite through sendInvite with blocked set to true. If the data is still missing after 20
 * seconds, it cancels the flow, closes the waiting dialog and shows the unavailable message. Each
 * run first checks flow.cancelled, so a cancel between runs ends the polling.
 */
package io.elrazo.listeners;

class InvitePollTask implements Runnable {
    final InviteSubmitListener submit;
    /**
     * One-element array created by the submit listener, so that every run adds to the same count.
     */
    final int[] elapsedMs;
    final com.google.firebase.database.DatabaseReference query;
    final boolean byEmail;
    final String searchName;

    InvitePollTask(InviteSubmitListener submit, int[] elapsedMs, com.google.firebase.database.DatabaseReference query, boolean byEmail, String searchName) {
        this.submit = submit;
        this.elapsedMs = elapsedMs;
        this.query = query;
        this.byEmail = byEmail;
        this.searchName = searchName;
    }

    @Override
    public void run() {
        int roomSize = submit.flow.activity.roomSize;
        int lastStatus = submit.flow.activity.lastStatus;
        String hostName = submit.flow.activity.hostName;
        String hostUid = submit.flow.activity.hostUid;
        int mode = submit.flow.activity.mode;
        long lastTimestamp = submit.flow.activity.lastTimestamp;
        if (!submit.flow.cancelled) {
            if (submit.flow.isInviteBlocked(hostName, hostUid, roomSize, lastStatus, mode)) {
                // Each run adds 500, so the 40th run reaches 20000 and gives up.
                elapsedMs[0] += 500;
                // Give up after 20 seconds of polling
                if (elapsedMs[0] < 20000) {
                    submit.flow.pollHandler.postDelayed(this, 500);
                } else {
                    submit.flow.cancelled = true;
                    submit.flow.pollHandler.removeCallbacks(this);
                    if (!submit.flow.activity.activity.isFinishing()) {
                        submit.flow.activity.opponentDialog.dismiss();
                    }
                    submit.flow.activity.roomHelper.showUnavailable();
                }
            } else {
                submit.flow.pollHandler.removeCallbacks(this);
                // The values read at the top of this run are passed on, not the ones seen at
                // submit time.
                submit.flow.sendInvite(query, submit.roomId, submit.maxPlayers, hostName, hostUid, roomSize, lastStatus, byEmail, searchName, mode, lastTimestamp, true);
            }
        }
    }
}
