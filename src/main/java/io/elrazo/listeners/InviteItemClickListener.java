/*
 * Handles the choice of a game layout in the invite dialog. It closes that dialog, detaches the
 * manager's earlier room and player listeners, resets the PrivateRoomInviteManager's per-attempt
 * state, and shows a non-cancelable waiting dialog whose button cancels through
 * InviteCancelClickListener. It then reads the chosen level's properties once and hands them to
 * LevelPropertiesListener, which goes on to create the private room, and finally logs the invite.
 * The cancel, timeout and later callbacks share state through the manager objects reached via
 * owner.
 */
package io.elrazo.listeners;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import io.elrazo.R;

class InviteItemClickListener implements AdapterView.OnItemClickListener {

    final PrivateRoomInviteManager owner;
    final Dialog dialog;
    /**
     * The layout names shown in the list; the clicked position indexes into this array.
     */
    final String[] options;
    final String levelName, roomId, userId;
    final boolean isPrivate;
    final String myUserName, myChatName;
    final int mySkin, myRating;

    InviteItemClickListener(PrivateRoomInviteManager owner, Dialog dialog, String[] options,
                                   String levelName, String roomId, String userId, boolean isPrivate,
                                   String myUserName, String myChatName, int mySkin, int myRating) {
        this.owner = owner;
        this.dialog = dialog;
        this.options = options;
        this.levelName = levelName;
        this.roomId = roomId;
        this.userId = userId;
        this.isPrivate = isPrivate;
        this.myUserName = myUserName;
        this.myChatName = myChatName;
        this.mySkin = mySkin;
        this.myRating = myRating;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {

        String levelKey;

        if (!owner.owner.activity.isFinishing())
            dialog.dismiss();
        owner.owner.roomHelper.selectMode(options[position]);
        if (owner.owner.roomRef != null && owner.owner.roomListener != null)
            owner.owner.roomRef.removeEventListener(owner.owner.roomListener);
        if (owner.owner.playersRef != null && owner.owner.playersListener != null)
            owner.owner.playersRef.removeEventListener(owner.owner.playersListener);
        // Clearing the manager's room reference and listener keeps a later cancel from touching a
        // room left over from an earlier invite.
        owner.owner.roomRef = null;
        owner.owner.roomListener = null;
        // Stays null until PrivateRoomCreateListener sets it, which keeps
        // InviteCancelClickListener from deleting anything before the room exists.
        owner.roomRef = null;
        // Each click gets a fresh Handler and timeout task; the task reads this listener's
        // levelName when it fires.
        owner.timeoutHandler = new Handler();
        owner.timedOut = false;
        owner.timeoutTask = new InviteTimeoutRunnable(this);
        owner.isWaiting = false;
        // Keeps the screen on during the wait; the cancel and error paths clear the flag again in
        // mode 0.
        owner.owner.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // -1 means no timeout time is recorded, so a cancel logs nothing until a value is set.
        owner.timeoutMillis = -1;

        owner.owner.leaveDialog = new Dialog(owner.owner.context, R.style.AppTheme);
        owner.cancelled = false;

        owner.owner.leaveDialog.setContentView(R.layout.dialog_invite_confirm_leave);
        owner.countdownView = owner.owner.leaveDialog.findViewById(R.id.conformation_text);
        owner.countdownView.setText(owner.owner.context.getString(R.string.message_loading));
        TextView cancelButton = owner.owner.leaveDialog.findViewById(R.id.btn_leave);
        owner.owner.leaveDialog.setCancelable(false);
        cancelButton.setText(owner.owner.context.getString(R.string.dialog_okay));
        cancelButton.setOnClickListener(new InviteCancelClickListener(this));

        if (!owner.owner.activity.isFinishing())
            owner.owner.leaveDialog.show();
        // Points the manager's playersRef at the invitee's invitation_declined node and clears any
        // earlier value there before the wait starts.
        owner.owner.playersRef = owner.owner.rootRef.child("users/uid/" + userId + "/invitation_declined");
        owner.owner.playersRef.setValue(null);
        // The mode string for the clicked position; it picks the database instance and the
        // levels_properties child to read.
        levelKey = owner.owner.roomHelper.getGameMode(position);

        // Each level key has its own database instance
        String databaseUrl = "https://your-project-id-" + owner.owner.derivePathSegment("goodmaze") + "-" + levelKey + ".firebaseio.com";
        // A single-value read, so LevelPropertiesListener gets the version and level counts once
        // and is not left attached.
        DatabaseReference lvRef = FirebaseDatabase.getInstance(databaseUrl)
                .getReference();
        lvRef.child("levels_properties/" + levelKey)
                .addListenerForSingleValueEvent(new LevelPropertiesListener(this, lvRef, position, levelKey));

        // Mode 2 logs the invite with the versus details kept on the manager; other modes log only
        // the level key.
        if (owner.owner.gameMode == 2)
            owner.owner.analyticsLogger.logInvite("invite_back", owner.owner.roomHelper.getGameMode(owner.owner.versusId), owner.owner.isRemote, owner.owner.pendingAction, owner.owner.displayMode);
        else
            owner.owner.analyticsLogger.logInviteSimple("invite_back", levelKey);
    }
}
