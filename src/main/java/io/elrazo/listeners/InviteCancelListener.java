/*
 * Tears down an outgoing friend invite when the cancel button of the waiting dialog is pressed. It
 * marks the flow cancelled and closes the dialog. It then detaches the room and player listeners,
 * stops the timeout and poll tasks, deletes any invitation already written and logs the cancel.
 */
package io.elrazo.listeners;

import android.view.View;
import android.view.WindowManager;

class InviteCancelListener implements View.OnClickListener {
    final InviteSubmitListener submit;

    InviteCancelListener(InviteSubmitListener submit) {
        this.submit = submit;
    }

    @Override
    public void onClick(View view) {
        // Set before any cleanup so that every callback checking flow.cancelled does nothing,
        // including callbacks fired by the deletes below.
        submit.flow.cancelled = true;
        if (!submit.flow.activity.activity.isFinishing()) {
            submit.flow.activity.opponentDialog.dismiss();
        }
        if ((submit.flow.activity.roomRef != null) && (submit.flow.activity.roomListener != null)) {
            submit.flow.activity.roomRef.removeEventListener(submit.flow.activity.roomListener);
        }
        if ((submit.flow.activity.playersRef != null) && (submit.flow.activity.playersListener != null)) {
            submit.flow.activity.playersRef.removeEventListener(submit.flow.activity.playersListener);
        }
        if ((submit.flow.timeoutHandler != null) && (submit.flow.timeoutTask != null)) {
            submit.flow.timeoutHandler.removeCallbacks(submit.flow.timeoutTask);
        }
        if (submit.flow.invitationRef != null) {
            // The copy under the invitee's own user node is deleted first, then the invitation
            // reference itself; with a null invitationRef nothing is deleted.
            if (submit.flow.invitedUid != null) {
                submit.flow.activity.rootRef.child("users/uid/" + submit.flow.invitedUid + "/invitation")
                        .setValue(null);
            }
            submit.flow.invitationRef.setValue(null);
        }
        // The keep-screen-on flag added on submit is cleared only in game mode 0.
        if (submit.flow.activity.gameMode == 0) {
            submit.flow.activity.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Only a wait that is still being timed gets logged, because InviteTimeoutTask resets
        // startTime to -1 once it has reported the wait.
        if (submit.flow.startTime > -1) {
            submit.flow.activity.analyticsLogger.logInviteDialog("cancel", submit.flow.startTime);
        }
        if ((submit.flow.pollHandler != null) && (submit.flow.pollTask != null)) {
            submit.flow.pollHandler.removeCallbacks(submit.flow.pollTask);
        }
    }
}
