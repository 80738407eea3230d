/*
 * Sends an invitation back to a player, showing a waiting dialog while the write runs.
 * showInviteDialog checks the host data and builds the invitation map. It then writes the map
 * directly through writeInvitation or, for a remote room, first marks the invitee in the private
 * room on a second database instance. In that case InviteWriteListener calls writeInvitation once
 * the mark succeeds. The cancelled flag is set by InviteDismissListener and read by
 * InviteSentListener and, on its error path, by InviteWriteListener.
 */
package io.elrazo.listeners;

import android.app.Dialog;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import io.elrazo.R;

class InviteController {
    final InviteManager activity;
    /**
     * True once the user cancels; reset to false each time a new dialog is built.
     */
    boolean cancelled;

    InviteController(InviteManager invite) {
        this.activity = invite;
        this.cancelled = false;
    }

    void showInviteDialog(String key, String playerKey, String inviteeUid) {
        int roomSize = activity.roomSize;
        int lastStatus = activity.lastStatus;
        String hostName = activity.hostName;
        String hostUid = activity.hostUid;
        // All four host values must be set, with -1 and null marking them unset; otherwise only
        // the unavailable message is shown.
        if (roomSize != -1 && lastStatus != -1 && hostName != null && hostUid != null) {
            activity.opponentDialog = new Dialog(activity.context, R.style.FullHeightDialogTheme);
            // Cleared here so that the callbacks of this new request are not dropped because of an
            // earlier cancel.
            cancelled = false;
            activity.opponentDialog.setContentView(R.layout.dialog_versus_waiting);
            TextView statusText = (TextView) activity.opponentDialog.findViewById(R.id.dialog_message);
            statusText.setText(activity.context.getString(R.string.state_verifying_request));
            TextView cancelButton = (TextView) activity.opponentDialog.findViewById(R.id.dialog_button_yes);
            activity.opponentDialog.setCancelable(false);
            cancelButton.setText(activity.context.getString(R.string.no_modal_button));
            cancelButton.setOnClickListener(new InviteDismissListener(this));
            if (!activity.activity.isFinishing()) {
                activity.opponentDialog.show();
            }
            // The map is merged into users/uid/<key>/invitation, and the server fills in timestamp
            // at write time.
            Map<String, Object> inviteData = new HashMap<>();
            inviteData.put("room_id", activity.playerName);
            inviteData.put("invited_from_uid", inviteeUid);
            inviteData.put("invited_from_name", hostName);
            inviteData.put("invited_from_rating", Integer.valueOf(lastStatus));
            inviteData.put("private_room", Boolean.valueOf(activity.isRemote));
            inviteData.put("max_allowed_players", Integer.valueOf(activity.timeLimit));
            inviteData.put("mode", Integer.valueOf(activity.versusId));
            inviteData.put("timestamp", com.google.firebase.database.ServerValue.TIMESTAMP);
            // For a remote room the invitee is first marked under invited_users of the private
            // room, on a database whose URL is built from roomCode; InviteWriteListener then
            // writes the invitation. The game_mode entry is added only on the local path.
            if (activity.isRemote) {
                com.google.firebase.database.FirebaseDatabase dbInstance = com.google.firebase.database.FirebaseDatabase.getInstance("https://your-project-id-" + activity.derivePathSegment("goodmaze") + "-" + activity.roomCode + ".firebaseio.com");
                dbInstance.getReference()
                        .child("private_rooms/" + activity.roomCode + "/" + activity.playerName + "/invited_users/" + key)
                        .setValue(1, new InviteWriteListener(this, key, inviteData, playerKey));
            } else {
                inviteData.put("game_mode", activity.roomHelper.getGameMode(activity.versusId));
                writeInvitation(key, inviteData, playerKey);
            }
            activity.analyticsLogger.logInvite("invite_back", activity.roomHelper.getGameMode(activity.versusId), activity.isRemote, activity.pendingAction, activity.displayMode);
        } else {
            activity.roomHelper.showUnavailable();
        }
    }

    /**
     * updateChildren replaces only the listed keys, so other children of the invitation node stay;
     * InviteSentListener reports the outcome and gets playerKey for the snackbar.
     */
    void writeInvitation(String key, Map inviteData, String playerKey) {
        activity.rootRef.child("users/uid/" + key + "/invitation")
                .updateChildren(inviteData, new InviteSentListener(this, playerKey));
    }
}
