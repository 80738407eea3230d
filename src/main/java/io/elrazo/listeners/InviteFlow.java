/*
 * Drives the invite-a-friend flow that starts from the friend-invite dialog.
 * showFriendInviteDialog builds that dialog and passes the input to InviteSubmitListener. That
 * listener sets up the waiting dialog and calls sendInvite, either directly or through
 * InvitePollTask once the host data is ready. sendInvite checks the server mode, looks up the
 * invitee once through InviteResponseListener and logs the invite. The fields hold per-invite
 * state shared by these listeners and by InviteCancelListener: the cancelled flag, the invitation
 * reference, the timing start, and the poll and timeout handlers.
 */
package io.elrazo.listeners;

import android.app.Dialog;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import io.elrazo.R;

public class InviteFlow {
    final InviteManager activity;
    /**
     * The asynchronous callbacks check this flag, so work that arrives after a cancel is dropped.
     */
    boolean cancelled;
    com.google.firebase.database.DatabaseReference invitationRef;
    /**
     * -1 means no wait is being timed, so nothing is logged for it.
     */
    long startTime;
    TextView statusText;
    Handler pollHandler;
    Runnable pollTask;
    Handler timeoutHandler;
    Runnable timeoutTask;
    /**
     * Uid of the invitee whose users/uid/<uid>/invitation node InviteCancelListener deletes on
     * cancel.
     */
    String invitedUid;

    public InviteFlow(InviteManager invite) {
        this.activity = invite;
        this.cancelled = false;
        this.invitationRef = null;
        this.startTime = -1;
        this.pollHandler = null;
        this.pollTask = null;
        this.timeoutHandler = null;
        this.timeoutTask = null;
        this.invitedUid = null;
    }

    final void sendInvite(com.google.firebase.database.DatabaseReference inviteeQuery, String roomId, int maxPlayers, String hostName, String hostUid, int roomSize, int lastStatus, boolean isEmailInvite, String playerName, int mode, long lastTimestamp, boolean blocked) {
        // The mode check applies only in game mode 0, and in other modes the invite always goes
        // ahead. In game mode 0, a true result from handleInviteResult stops the invite here.
        if ((activity.gameMode != 0) || (!handleInviteResult(mode, lastTimestamp, activity.context.getString(R.string.error_no_invites_in_bw)))) {
            // blocked is true when the call comes from InvitePollTask, whose dialog is already
            // showing, so only its text changes; otherwise the dialog is shown here.
            if (blocked) {
                statusText.setText(activity.context.getString(R.string.state_requesting_battle));
            } else {
                if (!activity.activity.isFinishing()) {
                    activity.opponentDialog.show();
                }
            }
            inviteeQuery.addListenerForSingleValueEvent(new InviteResponseListener(this, isEmailInvite, playerName, roomId, maxPlayers, hostUid, roomSize, lastStatus, hostName));
            // Game mode 2 logs the full room details; other modes log only the game mode looked up
            // from maxPlayers.
            if (activity.gameMode == 2) {
                activity.analyticsLogger.logInvite("invite_friend", activity.roomHelper.getGameMode(activity.versusId), activity.isRemote, activity.pendingAction, activity.displayMode);
            } else {
                activity.analyticsLogger.logInviteSimple("invite_friend", activity.roomHelper.getGameMode(maxPlayers));
            }
        } else {
            // When the invite stops, the dialog shown by the polling path is closed; the direct
            // path had not shown it yet.
            if (blocked && !activity.activity.isFinishing()) {
                activity.opponentDialog.dismiss();
            }
        }
    }

    /**
     * Same write as InviteController.writeInvitation, but the completion goes to RoomEnterListener
     * together with playerKey.
     */
    void writeInvitation(String key, Map inviteData, String playerKey) {
        activity.rootRef.child("users/uid/" + key + "/invitation")
                .updateChildren(inviteData, new RoomEnterListener(this, playerKey));
    }

    /**
     * Returns true when the invite must stop. Modes 1 to 9 pass; 0 shows the unavailable message;
     * a negative mode shows the unavailable-until message with lastTimestamp; 10 or more asks for
     * an update. For example, mode 3 returns false, and mode 12 returns true after the update
     * prompt.
     */
    private boolean handleInviteResult(int mode, long lastTimestamp, String errorMessage) {
        boolean stop = true;

        if (mode <= 0) {
            if (mode == 0) {
                activity.roomHelper.showUnavailable();
            } else {
                activity.roomHelper.showUnavailableUntil(errorMessage, lastTimestamp);
            }
        } else if (mode < 10) {
            stop = false;
        } else {
            activity.roomHelper.showUpdateRequired();
        }
        return stop;
    }

    /**
     * True while the invite cannot be sent: this user is not the host, a host value is unset (-1
     * or null), or mode is 0. InviteSubmitListener and InvitePollTask decide whether to poll based
     * on this result.
     */
    final boolean isInviteBlocked(String hostName, String hostUid, int roomSize, int lastStatus, int mode) {
        return (!activity.isHost) || (roomSize == -1) || (lastStatus == -1) || (hostName == null) || (hostUid == null) || (mode == 0);
    }

    public void showFriendInviteDialog(String roomId, String levelName, String hostName, int hostRating, int levelId, int maxPlayers) {
        // Each call builds a new dialog, and the submit and cancel listeners reach it through
        // activity.invitationDialog.
        activity.invitationDialog = new Dialog(activity.context, R.style.FullHeightDialogTheme);
        activity.invitationDialog.setContentView(R.layout.dialog_invite_friend);
        if (activity.gameMode == 2) {
            TextView messageText = (TextView) activity.invitationDialog.findViewById(R.id.message_text);
            messageText.setText(activity.context.getString(R.string.message_text_pvp));
            TextView dialogTitle = (TextView) activity.invitationDialog.findViewById(R.id.dialog_message);
            dialogTitle.setText(activity.context.getString(R.string.dialog_title_pvp));
        } else {
            TextView messageText = (TextView) activity.invitationDialog.findViewById(R.id.message_text);
            messageText.setText(activity.context.getString(R.string.message_text_friend));
            TextView dialogTitle = (TextView) activity.invitationDialog.findViewById(R.id.dialog_message);
            dialogTitle.setText(activity.context.getString(R.string.dialog_title_friend));
        }
        final EditText userInput = (EditText) activity.invitationDialog.findViewById(R.id.friend_name_field);
        activity.invitationDialog.setCancelable(false);
        TextView inviteButton = (TextView) activity.invitationDialog.findViewById(R.id.dialog_button_yes);
        if (activity.gameMode == 2) {
            inviteButton.setText(activity.context.getString(R.string.friend_button_request));
        } else {
            inviteButton.setText(activity.context.getString(R.string.friend_name_confirm));
        }
        inviteButton.setOnClickListener(new InviteSubmitListener(this, userInput, levelName, levelId, roomId, maxPlayers, hostName, hostRating));
        TextView cancelButton = (TextView) activity.invitationDialog.findViewById(R.id.friend_name_button_no);
        cancelButton.setText(activity.context.getString(R.string.no_modal_button));
        cancelButton.setOnClickListener(new FriendInviteDismissListener(this));
        // getWindow() can return null, which throws here; the dialog is then shown without the
        // keyboard request.
        try {
            activity.invitationDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } catch (NullPointerException exception) {
            exception.printStackTrace();
        }
        if (!activity.activity.isFinishing()) {
            activity.invitationDialog.show();
        }
    }
}
