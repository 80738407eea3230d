package io.elrazo.listeners;

/**
 * Fires only while the leave dialog is still showing, so a dialog closed by cancel or by a reply
 * does not time out.
 */
class InviteTimeoutRunnable implements Runnable {

    final InviteItemClickListener owner;

    InviteTimeoutRunnable(InviteItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.owner.owner.leaveDialog != null && owner.owner.owner.leaveDialog.isShowing()) {
            owner.owner.timedOut = true;
            long timestamp = owner.owner.timeoutMillis;
            // Reset before showNoResponseDialog, so a later cancel does not log the same timeout again.
            owner.owner.timeoutMillis = -1;
            owner.owner.owner.showNoResponseDialog(owner.owner.owner.leaveDialog, owner.levelName, timestamp);
        }
    }
}
