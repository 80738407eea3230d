/*
 * Handles an unanswered invite. If the waiting dialog still shows, it passes the dialog, search
 * name and start time to showNoResponseDialog, and resets startTime to -1 so a later cancel does
 * not log the wait again.
 */
package io.elrazo.listeners;

class InviteTimeoutTask implements Runnable {
    final InviteSubmitListener submit;
    final String searchName;

    InviteTimeoutTask(InviteSubmitListener submit, String searchName) {
        this.submit = submit;
        this.searchName = searchName;
    }

    @Override
    public void run() {
        if ((submit.flow.activity.opponentDialog != null) && (submit.flow.activity.opponentDialog.isShowing())) {
            long startTime = submit.flow.startTime;
            submit.flow.startTime = -1;
            submit.flow.activity.showNoResponseDialog(submit.flow.activity.opponentDialog, searchName, startTime);
        }
    }
}
