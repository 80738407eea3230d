/*
 * Handles the invite button of the friend-invite dialog. It checks the typed name or email, builds
 * the database path used to look up the invitee and resets the flow state. It then builds a
 * waiting dialog whose cancel button goes to InviteCancelListener and starts the invite. With no
 * level given it uses the host data, sending at once or polling through InvitePollTask; with a
 * level it sends at once using the level values.
 */
package io.elrazo.listeners;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import io.elrazo.R;

class InviteSubmitListener implements View.OnClickListener {
    final InviteFlow flow;
    final EditText nameField;
    final String levelName;
    final int levelIndex;
    final String roomId;
    final int maxPlayers;
    final String inviterUid;
    final int rating;

    InviteSubmitListener(InviteFlow flow, EditText nameField, String levelName, int levelIndex, String roomId, int maxPlayers, String inviterUid, int rating) {
        this.flow = flow;
        this.nameField = nameField;
        this.levelName = levelName;
        this.levelIndex = levelIndex;
        this.roomId = roomId;
        this.maxPlayers = maxPlayers;
        this.inviterUid = inviterUid;
        this.rating = rating;
    }

    @Override
    public void onClick(View view) {
        String searchKey;
        String searchValue;
        boolean searchByEmail;
        final String friendName = nameField.getText().toString();
        // Blank or spaces-only input is refused with the invalid-email error.
        if (!friendName.equals("") && !friendName.equals(" ") && friendName.trim().length() != 0) {
            // Input without @ is taken as a user name; input with @ must pass isValidEmail, and
            // otherwise gets the same invalid-email toast.
            if ((!friendName.contains("@")) || (flow.activity.roomHelper.isValidEmail(friendName))) {
                try {
                    // A null input manager throws here and the exception is ignored, so the
                    // keyboard simply stays open.
                    InputMethodManager imm = (InputMethodManager) flow.activity.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                } catch (NullPointerException e) {
                }
                // Listeners from an earlier invite are detached before their references are reset
                // below.
                if ((flow.activity.roomRef != null) && (flow.activity.roomListener != null)) {
                    flow.activity.roomRef.removeEventListener(flow.activity.roomListener);
                }
                if ((flow.activity.playersRef != null) && (flow.activity.playersListener != null)) {
                    flow.activity.playersRef.removeEventListener(flow.activity.playersListener);
                }
                if (!friendName.contains("@")) {
                    searchByEmail = false;
                    // Names are trimmed and runs of inner whitespace collapse to one space, so "
                    // Ann   Lee " becomes "Ann Lee"; the search value is lowercased, but the path
                    // key keeps the original case.
                    searchValue = flow.activity.roomHelper.decode(friendName.toLowerCase().trim().replaceAll("\\s+", " "));
                    searchKey = flow.activity.roomHelper.encode(friendName.trim().replaceAll("\\s+", " "));
                    searchKey = "users/name/" + searchKey;
                } else {
                    searchByEmail = true;
                    searchValue = friendName.toLowerCase().trim();
                    // Emails are trimmed but their whitespace is not collapsed, and the path
                    // points at the uid child of the email entry.
                    searchKey = flow.activity.roomHelper.encode(friendName.trim());
                    searchKey = "users/email/" + searchKey + "/uid";
                }
                final com.google.firebase.database.DatabaseReference inviteeQuery = this.flow.activity.rootRef.child(searchKey);
                // Per-invite references are cleared so that a later cancel does not detach or
                // delete what an earlier invite left behind.
                this.flow.activity.roomRef = null;
                this.flow.activity.roomListener = null;
                this.flow.invitationRef = null;
                this.flow.timeoutHandler = new Handler();
                this.flow.timeoutTask = new InviteTimeoutTask(this, searchValue);
                // Keeps the screen on while waiting; InviteCancelListener clears the flag in game
                // mode 0.
                this.flow.activity.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                this.flow.startTime = -1;
                this.flow.activity.opponentDialog = new Dialog(this.flow.activity.context, R.style.FullHeightDialogTheme);
                // Cleared once the new dialog exists, so the callbacks of this invite are not
                // dropped.
                this.flow.cancelled = false;
                this.flow.activity.opponentDialog.setContentView(R.layout.dialog_versus_waiting);
                this.flow.statusText = ((TextView) this.flow.activity.opponentDialog.findViewById(R.id.dialog_message));
                if (this.flow.activity.gameMode == 2) {
                    this.flow.statusText.setText(this.flow.activity.context.getString(R.string.pvp_waiting));
                } else {
                    this.flow.statusText.setText(this.flow.activity.context.getString(R.string.state_requesting_battle));
                }
                TextView cancelButton = (TextView) this.flow.activity.opponentDialog.findViewById(R.id.dialog_button_yes);
                this.flow.activity.opponentDialog.setCancelable(false);
                cancelButton.setText(this.flow.activity.context.getString(R.string.no_modal_button));
                cancelButton.setOnClickListener(new InviteCancelListener(this));
                // With an empty levelName and levelIndex -1, the host values stored on the
                // activity are used.
                if ((this.levelName.equals("")) && (this.levelIndex == -1)) {
                    int roomSize = this.flow.activity.roomSize;
                    int lastStatus = this.flow.activity.lastStatus;
                    String hostName = this.flow.activity.hostName;
                    String hostUid = this.flow.activity.hostUid;
                    int mode = this.flow.activity.mode;
                    long lastTimestamp = this.flow.activity.lastTimestamp;
                    if (this.flow.isInviteBlocked(hostName, hostUid, roomSize, lastStatus, mode)) {
                        // Host data not ready yet: poll until it is before sending
                        final int[] elapsedMs = {0};
                        this.flow.pollHandler = new Handler();
                        this.flow.pollTask = new InvitePollTask(this, elapsedMs, inviteeQuery, searchByEmail, searchValue);
                        this.flow.statusText.setText(this.flow.activity.context.getString(R.string.state_verifying_connection));
                        if (!this.flow.activity.activity.isFinishing()) {
                            this.flow.activity.opponentDialog.show();
                        }
                        // The first poll runs after 500 ms, and InvitePollTask reposts itself from
                        // there.
                        this.flow.pollHandler.postDelayed(this.flow.pollTask, 500);
                    } else {
                        this.flow.sendInvite(inviteeQuery, roomId, maxPlayers, hostName, hostUid, roomSize, lastStatus, searchByEmail, searchValue, mode, lastTimestamp, false);
                    }
                } else {
                    // The level values fill the host slots: levelName as hostName, inviterUid as
                    // hostUid, rating as roomSize and levelIndex as lastStatus, with mode -2 and
                    // lastTimestamp 0. The mode only matters in game mode 0, where sendInvite runs
                    // its mode check.
                    this.flow.sendInvite(inviteeQuery, roomId, maxPlayers, levelName, inviterUid, rating, levelIndex, searchByEmail, searchValue, -2, 0, false);
                }
            } else {
                this.flow.activity.roomHelper.showToast(this.flow.activity.context.getString(R.string.error_invalid_email), Toast.LENGTH_LONG, Gravity.CENTER);
            }
        } else {
            this.flow.activity.roomHelper.showToast(this.flow.activity.context.getString(R.string.error_invalid_email), Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }
}
