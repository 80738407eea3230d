/*
 * Drives the invitee's side of joining a shared room. checkRoomAndJoin validates the level index,
 * shows a cancellable waiting dialog and fetches the inviter's properties. PlayerDataListener then
 * stores those on the InviteManager and calls acceptInvite, which closes competing dialogs, logs
 * analytics, picks the public or private room database and starts GameLookupListener on the room's
 * level. addPlayerToRoom and decrementPlayers write a room's player entry and player count, while
 * the click listeners share progressDialog and cancelled to close the wait and silence late
 * callbacks.
 */
package io.elrazo.listeners;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.WindowManager;
import android.widget.TextView;

import io.elrazo.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps only the waiting dialog, its title and the cancel flag; all room and UI state lives on
 * manager.
 */
public class RoomInviteListener {

    final InviteManager manager;
    /**
     * Replaced each time checkRoomAndJoin or a non-reverse acceptInvite runs. The cancel listeners
     * and PlayerDataListener dismiss whichever instance is current.
     */
    Dialog progressDialog;
    TextView progressTitle;
    /**
     * Reset to false whenever a new waiting dialog is made and set to true by the cancel
     * listeners. PlayerDataListener returns early while it is true.
     */
    boolean cancelled;

    public RoomInviteListener(InviteManager manager) {
        this.manager = manager;
        cancelled = false;
    }

    /**
     * Runs a Firebase transaction on <roomId>/num_of_players, so concurrent updates to the same
     * counter are retried instead of overwriting each other. LeaveRoomTransaction supplies the
     * update.
     */
    final void decrementPlayers(com.google.firebase.database.DatabaseReference defaultApp, String roomId) {
        com.google.firebase.database.DatabaseReference playersCountRef =
                defaultApp.child(roomId + "/num_of_players");

        playersCountRef.runTransaction(new LeaveRoomTransaction(this));
    }

    /**
     * Either backs out or writes this player into the room. In mode 0 with manager.sent already
     * true, no entry is written: the count is decremented only when the opponent had not accepted,
     * and the waiting dialog is closed. Otherwise name, skin and rating go under
     * <roomId>/players/<key>, and PlayerAddedListener receives every other argument to finish the
     * join once the write completes.
     */
    final void addPlayerToRoom(com.google.firebase.database.DatabaseReference defaultApp, String userId, String userName, int skinId, int rating, String roomId, String key, String name, String invitedBy, String invitedByUid, int status, int slot, String isRoomPrivate, String nameToCheck, boolean opponentAccepted, int totalTime, boolean hostStarted, com.google.firebase.database.DatabaseReference[] hostPlayerRoomRef, com.google.firebase.database.ValueEventListener[] hostPlayerRoomListener, com.google.firebase.database.DatabaseReference[] hostPlayerRoomStartRef, com.google.firebase.database.ChildEventListener[] hostPlayerRoomStartListener, boolean isReverseGame) {
        if (manager.gameMode == 0 && manager.sent) {
            if (!opponentAccepted) {
                decrementPlayers(defaultApp, roomId);
            }

            if (!manager.activity.isFinishing())
                progressDialog.dismiss();
        } else {
            // updateChildren merges only these three keys, so other children already under the
            // player node are kept.
            Map<String, Object> userData = new HashMap<>();
            userData.put("name", userName);
            userData.put("skin", skinId);
            userData.put("rating", rating);

            com.google.firebase.database.DatabaseReference playersRef =
                    defaultApp.child(roomId + "/players/" + key);
            playersRef.updateChildren(userData, new PlayerAddedListener(this, opponentAccepted, defaultApp, roomId, key, isReverseGame, name, invitedBy, invitedByUid, status, hostPlayerRoomRef, hostPlayerRoomListener, hostPlayerRoomStartRef, hostPlayerRoomStartListener, nameToCheck, hostStarted, slot, isRoomPrivate, totalTime, userId, userName, skinId, rating));
        }
    }

    /**
     * Continues a join once the inviter's properties are known. It reads roomSize, lastStatus,
     * hostName and hostUid from manager, so those must be set first, as PlayerDataListener does.
     * opponentAccepted selects private over public rooms. isReverseGame skips building a new
     * waiting dialog and logs the acceptance under from_notification.
     */
    final void acceptInvite(String userId, final String userName, final int skinId, final String roomId, final String key, final int rating, final boolean opponentAccepted, final com.google.firebase.database.DatabaseReference[] hostPlayerRoomRef, final com.google.firebase.database.ValueEventListener[] hostPlayerRoomListener, final com.google.firebase.database.DatabaseReference[] hostPlayerRoomStartRef, final com.google.firebase.database.ChildEventListener[] hostPlayerRoomStartListener, final String invitedType, final boolean hostStarted, final boolean isReverseGame, final long maxTime) {
        // Mode 1 marks the invite as sent and detaches the host room listeners passed in.
        if (manager.gameMode == 1) {
            manager.sent = true;
            manager.removeListeners(hostPlayerRoomRef, hostPlayerRoomListener, hostPlayerRoomStartRef, hostPlayerRoomStartListener);
        } else if (manager.gameMode == 0) {
            // Closes each of six dialogs that is showing by firing its button's listener. The
            // invitation dialog uses its negative button; the opponent, leave, timeout, reject and
            // confirm dialogs use their positive button. callOnClick, added in API 15, runs only
            // the listener, and older versions fall back to performClick, which also plays the
            // click sound and sends the accessibility event.
            if (Build.VERSION.SDK_INT >= 15) {
                if (manager.opponentDialog != null && manager.opponentDialog.isShowing()) {
                    if (manager.opponentDialog.findViewById(R.id.positive_btn) != null)
                        manager.opponentDialog.findViewById(R.id.positive_btn).callOnClick();
                }
                if (manager.invitationDialog != null && manager.invitationDialog.isShowing()) {
                    if (manager.invitationDialog.findViewById(R.id.negative_btn) != null)
                        manager.invitationDialog.findViewById(R.id.negative_btn).callOnClick();
                }
                if (manager.leaveDialog != null && manager.leaveDialog.isShowing()) {
                    if (manager.leaveDialog.findViewById(R.id.positive_btn) != null)
                        manager.leaveDialog.findViewById(R.id.positive_btn).callOnClick();
                }
                if (manager.timeoutDialog != null && manager.timeoutDialog.isShowing()) {
                    if (manager.timeoutDialog.findViewById(R.id.positive_btn) != null)
                        manager.timeoutDialog.findViewById(R.id.positive_btn).callOnClick();
                }
                if (manager.rejectDialog != null && manager.rejectDialog.isShowing()) {
                    if (manager.rejectDialog.findViewById(R.id.positive_btn) != null)
                        manager.rejectDialog.findViewById(R.id.positive_btn).callOnClick();
                }
                if (manager.confirmDialog != null && manager.confirmDialog.isShowing()) {
                    if (manager.confirmDialog.findViewById(R.id.positive_btn) != null)
                        manager.confirmDialog.findViewById(R.id.positive_btn).callOnClick();
                }
            } else {
                if (manager.opponentDialog != null && manager.opponentDialog.isShowing()) {
                    if (manager.opponentDialog.findViewById(R.id.positive_btn) != null)
                        manager.opponentDialog.findViewById(R.id.positive_btn).performClick();
                }

                if (manager.invitationDialog != null && manager.invitationDialog.isShowing()) {
                    if (manager.invitationDialog.findViewById(R.id.negative_btn) != null)
                        manager.invitationDialog.findViewById(R.id.negative_btn).performClick();
                }

                if (manager.leaveDialog != null && manager.leaveDialog.isShowing()) {
                    if (manager.leaveDialog.findViewById(R.id.positive_btn) != null)
                        manager.leaveDialog.findViewById(R.id.positive_btn).performClick();
                }

                if (manager.timeoutDialog != null && manager.timeoutDialog.isShowing()) {
                    if (manager.timeoutDialog.findViewById(R.id.positive_btn) != null)
                        manager.timeoutDialog.findViewById(R.id.positive_btn).performClick();
                }

                if (manager.rejectDialog != null && manager.rejectDialog.isShowing()) {
                    if (manager.rejectDialog.findViewById(R.id.positive_btn) != null)
                        manager.rejectDialog.findViewById(R.id.positive_btn).performClick();
                }
                if (manager.confirmDialog != null && manager.confirmDialog.isShowing()) {
                    if (manager.confirmDialog.findViewById(R.id.positive_btn) != null)
                        manager.confirmDialog.findViewById(R.id.positive_btn).performClick();
                }
            }
        }

        // Exactly one event is logged, with isReverseGame taking precedence over the mode. Modes
        // other than 1, 2 and 3 log under other. Mode 3 sends playerIndex as a number string
        // rather than mapping it through getGameMode.
        if (isReverseGame) {
            manager.analyticsLogger.logInvitationReceived("from_notification", "accepted", null, -1, false, false, -1, -1);
        } else if (manager.gameMode == 1) {
            manager.analyticsLogger.logInvitationReceived("co-op", "accepted", manager.roomHelper.getGameMode(manager.playerIndex), manager.maxSlots, false, false, -1, manager.displayMode);
        } else if (manager.gameMode == 2) {
            manager.analyticsLogger.logInvitationReceived("versus", "accepted", manager.roomHelper.getGameMode(manager.versusId), manager.maxSlots, manager.isRemote, hostStarted, manager.pendingAction, manager.displayMode);
        } else if (manager.gameMode == 3) {
            manager.analyticsLogger.logInvitationReceived("daily_challenge", "accepted", String.valueOf(manager.playerIndex), manager.maxSlots, false, false, -1, manager.displayMode);
        } else {
            manager.analyticsLogger.logInvitationReceived("other", "accepted", null, -1, false, false, -1, -1);
        }

        // These manager values are passed to GameLookupListener by value, so a later write to
        // manager before the lookup returns does not change them.
        final int totalTime = manager.roomSize;
        final int opponentTime = manager.lastStatus;
        final String roomKey = manager.hostName;
        final String opponentUid = manager.hostUid;

        // On the PlayerDataListener path isReverseGame is true, so the dialog from
        // checkRoomAndJoin stays on screen. Otherwise a fresh waiting dialog is built, with
        // WaitingCancelClickListener as its cancel button.
        if (!isReverseGame) {
            progressDialog = new Dialog(manager.context, R.style.FullHeightDialog);
            // Cleared before showing, so a cancel from an earlier wait does not silence this one.
            cancelled = false;
            progressDialog.setContentView(R.layout.dialog_progress);
            progressTitle = (TextView) progressDialog.findViewById(R.id.dialog_description);
            progressTitle.setText(manager.context.getString(R.string.wait_title));

            // Back presses and outside touches cannot close it, which leaves the cancel button as
            // the only way out and keeps cancelled in step with the dialog.
            progressDialog.setCancelable(false);

            TextView cancelTxt = (TextView) progressDialog.findViewById(R.id.positive_btn);
            cancelTxt.setText(manager.context.getString(R.string.cancel_btn));
            cancelTxt.setOnClickListener(new WaitingCancelClickListener(this, userId));

            if (!manager.activity.isFinishing())
                progressDialog.show();
        }

        // regionKey comes from the skinId index via roomHelper.getGameMode. It names both the room
        // path segment and the suffix of the database instance.
        final String regionKey = manager.roomHelper.getGameMode(skinId);
        final String roomPath;
        final com.google.firebase.database.FirebaseDatabase database;

        // Private rooms are read under private_rooms and public rooms under public_rooms. Each
        // branch opens its own database instance, built from a manager-derived segment and
        // regionKey.
        if (opponentAccepted) {
            roomPath = "private_rooms/" + regionKey + "/" + roomId;
            database = com.google.firebase.database.FirebaseDatabase.getInstance("https://your-project-id-" + manager.derivePathSegment("goodmaze") + "-" + regionKey + ".firebaseio.com");
        } else {
            roomPath = "public_rooms/" + regionKey + "/" + roomId;
            database = com.google.firebase.database.FirebaseDatabase.getInstance("https://your-project-id-" + manager.computeSegment(228, 158, 4, 24, 75, 23, 909, 115, 675, 289, 9, 149, 20, 14) + "-" + regionKey + ".firebaseio.com");
        }
        com.google.firebase.database.DatabaseReference lobbyRef = database.getReference();

        // A single read of the room's level_and_winner/level. GameLookupListener receives
        // everything gathered here and carries the join forward.
        lobbyRef.child(roomPath + "/level_and_winner/level").addListenerForSingleValueEvent(new GameLookupListener(this, isReverseGame, userId, key, userName, maxTime, regionKey, opponentAccepted, opponentTime, totalTime, roomKey, opponentUid, lobbyRef, roomPath, skinId, roomId, invitedType, rating, hostStarted, hostPlayerRoomRef, hostPlayerRoomListener, hostPlayerRoomStartRef, hostPlayerRoomStartListener));
    }

    /**
     * Builds the invitation dialog, using the versus texts in mode 2 and the collaboration texts
     * in any other mode. OK goes to InviteButtonClickListener and Cancel goes to
     * LeaveRoomClickListener.
     */
    final void showInviteDialog(final String isPrivate, final String roomName, final String userName) {
        Dialog inviteDialog = new Dialog(manager.context, R.style.DialogTheme);
        inviteDialog.setContentView(R.layout.dialog_general);
        TextView title = (TextView) inviteDialog.findViewById(R.id.title);
        title.setText(manager.context.getString(R.string.invitation_title));

        TextView desc = (TextView) inviteDialog.findViewById(R.id.dialog_description);
        SpannableStringBuilder dialogText;
        if (manager.gameMode == 2) {
            String invitationText = manager.context.getString(R.string.versus_invitation_subtitle);
            dialogText = new SpannableStringBuilder(manager.context.getString(R.string.versus_invitation_subtitle, roomName));
            // The bold span starts at the placeholder's offset in the unformatted template and
            // covers roomName's length. Example: the template "Join %1$s now" gives index 5, so
            // with roomName "Alpha" the bold covers 5 to 10 of "Join Alpha now". This lines up
            // only when nothing before the placeholder changes length. The template must contain
            // %1$s, since an index of -1 is not a valid span start.
            int index = invitationText.indexOf("%1$s");

            dialogText.setSpan(new StyleSpan(Typeface.BOLD), index, index + roomName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            String invitationText = manager.context.getString(R.string.collaboration_invitation_subtitle);
            dialogText = new SpannableStringBuilder(manager.context.getString(R.string.collaboration_invitation_subtitle, roomName));
            int index = invitationText.indexOf("%1$s");

            dialogText.setSpan(new StyleSpan(Typeface.BOLD), index, index + roomName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        desc.setText(dialogText);

        // Not cancelable, so the dialog closes only through its two buttons.
        inviteDialog.setCancelable(false);

        TextView positiveBtn = (TextView) inviteDialog.findViewById(R.id.positive_btn);
        positiveBtn.setText(manager.context.getString(R.string.ok_btn));
        positiveBtn.setOnClickListener(new InviteButtonClickListener(this, inviteDialog, isPrivate, roomName, userName));

        TextView negativeBtn = (TextView) inviteDialog.findViewById(R.id.negative_btn);
        negativeBtn.setText(manager.context.getString(R.string.cancel_btn));
        negativeBtn.setOnClickListener(new LeaveRoomClickListener(this, inviteDialog));

        if (!manager.activity.isFinishing())
            inviteDialog.show();
        // In mode 0 the keep-screen-on flag is dropped once the dialog is up, so the display can
        // sleep while the user decides.
        if (manager.gameMode == 0)
            manager.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Uses the same layout and span offset rule as showInviteDialog, with the received texts. OK
     * goes to AcceptRoomInviteClickListener and Cancel to LeaveRoomOnCloseListener. invitedBy and
     * hostStarted are logged through logGameFull on every call.
     */
    final void showInviteReceivedDialog(final String isPrivate, final String roomName, final String userName, final String invitedBy, final boolean hostStarted) {
        Dialog inviteReceiveDialog = new Dialog(manager.context, R.style.DialogTheme);
        inviteReceiveDialog.setContentView(R.layout.dialog_general);
        TextView title = (TextView) inviteReceiveDialog.findViewById(R.id.title);
        title.setText(manager.context.getString(R.string.invitation_received_title));

        TextView desc = (TextView) inviteReceiveDialog.findViewById(R.id.dialog_description);
        SpannableStringBuilder dialogText;
        if (manager.gameMode == 2) {
            String invitationText = manager.context.getString(R.string.versus_invitation_received_subtitle);
            dialogText = new SpannableStringBuilder(manager.context.getString(R.string.versus_invitation_received_subtitle, roomName));
            int index = invitationText.indexOf("%1$s");

            dialogText.setSpan(new StyleSpan(Typeface.BOLD), index, index + roomName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            String invitationText = manager.context.getString(R.string.collaboration_invitation_received_subtitle);
            dialogText = new SpannableStringBuilder(manager.context.getString(R.string.collaboration_invitation_received_subtitle, roomName));
            int index = invitationText.indexOf("%1$s");

            dialogText.setSpan(new StyleSpan(Typeface.BOLD), index, index + roomName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        desc.setText(dialogText);

        inviteReceiveDialog.setCancelable(false);

        TextView positiveBtn = (TextView) inviteReceiveDialog.findViewById(R.id.positive_btn);
        positiveBtn.setText(manager.context.getString(R.string.ok_btn));
        positiveBtn.setOnClickListener(new AcceptRoomInviteClickListener(this, inviteReceiveDialog, isPrivate, roomName, userName));

        TextView negativeBtn = (TextView) inviteReceiveDialog.findViewById(R.id.negative_btn);
        negativeBtn.setText(manager.context.getString(R.string.cancel_btn));
        negativeBtn.setOnClickListener(new LeaveRoomOnCloseListener(this, inviteReceiveDialog));

        if (!manager.activity.isFinishing())
            inviteReceiveDialog.show();
        if (manager.gameMode == 0)
            manager.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        manager.analyticsLogger.logGameFull(invitedBy, hostStarted);
    }

    /**
     * Entry point for joining from an invite. An unknown level index leads to a version-error
     * dialog with update and cancel buttons. Otherwise the waiting dialog appears and the
     * inviter's properties are fetched once.
     */
    public void checkRoomAndJoin(final String userID, final String userName, final int skinID, final String roomKey, final String invitedType, final int rating, final boolean hostStarted, final long initialTime) {
        // Stored even on the error path; ProgressDismissClickListener resets it to an empty
        // string.
        manager.lastKey = roomKey;
        String[] levels = manager.context.getResources().getStringArray(R.array.levels);
        // skinID must be a valid index into levels. Example: with 12 levels, skinID 12 shows the
        // error dialog and skinID 11 proceeds.
        if (skinID >= levels.length) {
            Dialog errorDialog = new Dialog(manager.context, R.style.FullHeightDialog);
            errorDialog.setContentView(R.layout.dialog_general);
            TextView title = (TextView) errorDialog.findViewById(R.id.title);
            title.setText(manager.context.getString(R.string.version_error_title));

            TextView desc = (TextView) errorDialog.findViewById(R.id.dialog_description);
            String invitationText = manager.context.getString(R.string.version_error_subtitle);
            SpannableStringBuilder dialogText = new SpannableStringBuilder(manager.context.getString(R.string.version_error_subtitle, userName));
            int index = invitationText.indexOf("%1$s");

            // Bolds userName at the template's %1$s offset, under the same rule as in
            // showInviteDialog.
            dialogText.setSpan(new StyleSpan(Typeface.BOLD), index, index + userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            desc.setText(dialogText);

            errorDialog.setCancelable(false);

            TextView positiveBtn = (TextView) errorDialog.findViewById(R.id.positive_btn);
            positiveBtn.setText(manager.context.getString(R.string.update_button_text));
            // Update goes to ResetRoomClickListener and cancel goes to ClearFlagClickListener;
            // both clear the keep-screen-on flag.
            positiveBtn.setOnClickListener(new ResetRoomClickListener(this, errorDialog));

            TextView negativeBtton = (TextView) errorDialog.findViewById(R.id.negative_btn);
            negativeBtton.setText(manager.context.getString(R.string.cancel_btn));
            negativeBtton.setOnClickListener(new ClearFlagClickListener(this, errorDialog));

            if (!manager.activity.isFinishing())
                errorDialog.show();
        } else {
            progressDialog = new Dialog(manager.context, R.style.FullHeightDialog);
            // Reset so PlayerDataListener acts on the reply to this request.
            cancelled = false;

            progressDialog.setContentView(R.layout.dialog_progress);
            progressTitle = (TextView) progressDialog.findViewById(R.id.dialog_description);
            progressTitle.setText(manager.context.getString(R.string.wait_title));

            progressDialog.setCancelable(false);

            TextView cancelTxt = (TextView) progressDialog.findViewById(R.id.positive_btn);
            cancelTxt.setText(manager.context.getString(R.string.cancel_btn));
            // Cancelling here also clears manager.lastKey, which the waiting dialog from
            // acceptInvite does not do.
            cancelTxt.setOnClickListener(new ProgressDismissClickListener(this));

            if (!manager.activity.isFinishing())
                progressDialog.show();

            com.google.firebase.database.ValueEventListener playerData = new PlayerDataListener(this, userID, userName, skinID, roomKey, invitedType, rating, hostStarted, initialTime);
            // Reads users/uid/<userID>/properties from rootRef once. A single-value listener is
            // removed after its first result, so later changes to that node do not restart the
            // join.
            manager.rootRef.child("users/uid/" + userID + "/properties").addListenerForSingleValueEvent(playerData);
        }
    }
}
