/*
 * Drives one private-room invite for an InviteManager. showInviteDialog lists the game layouts,
 * and a pick hands control to InviteItemClickListener. createPrivateRoom is called later by the
 * level and user property listeners to push the room. The fields hold the state of the current
 * attempt, shared by the click, cancel, timeout and completion listeners: the cancelled flag, the
 * created room's reference, the timeout handler and task, and the wait flags.
 */
package io.elrazo.listeners;

import android.app.Dialog;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;

import io.elrazo.R;
import io.elrazo.adapters.MenuAdapter;

import java.util.HashMap;
import java.util.Map;

public class PrivateRoomInviteManager {

    final InviteManager owner;
    /**
     * Set by InviteCancelClickListener, reset by InviteItemClickListener for each new wait, and
     * checked by every pending callback.
     */
    boolean cancelled;

    /**
     * Null until PrivateRoomCreateListener stores the created room, so a cancel before that
     * deletes nothing.
     */
    DatabaseReference roomRef;
    Handler timeoutHandler;
    TextView countdownView;
    Runnable timeoutTask;
    boolean timedOut;
    boolean isWaiting;
    /**
     * -1 means there is no timeout time to log.
     */
    long timeoutMillis;

    public PrivateRoomInviteManager(InviteManager owner) {
        this.owner = owner;
        cancelled = false;
        roomRef = null;
        timedOut = false;
        isWaiting = false;
        timeoutMillis = -1;
    }

    final void createPrivateRoom(DatabaseReference reference, String versusId,
                                        String levelName, String userId,
                                        int gameModeCode, String key2, int level, String myUserName,
                                        String myChatName, int myUserCharacter, int myUserRating,
                                        int maxAllowedPlayers, int maxLevel) {
        // One multi-path update creates the room with the creator already listed as a player and
        // both users invited; num_of_players starts at 0.
        Map<String, Object> postValues = new HashMap<>();
        postValues.put("mode", gameModeCode);
        postValues.put("level_and_winner/level", level);
        postValues.put("num_of_players", 0);
        // ServerValue.TIMESTAMP lets the server fill in both times on write.
        postValues.put("timestamp", ServerValue.TIMESTAMP);
        postValues.put("timestamp_created", ServerValue.TIMESTAMP);
        postValues.put("players/" + userId + "/name", myChatName);
        postValues.put("players/" + userId + "/skin", myUserCharacter);
        postValues.put("players/" + userId + "/rating", myUserRating);
        postValues.put("invited_users/" + userId, 1);
        postValues.put("invited_users/" + versusId, 1);

        // push() adds a child with a generated key under private_rooms/key2;
        // PrivateRoomCreateListener receives that child as ref.
        reference.child("private_rooms/" + key2).push()
                .updateChildren(postValues, new PrivateRoomCreateListener(this, reference, key2, userId,
                        myUserName, myUserRating, maxAllowedPlayers, gameModeCode, versusId, level, maxLevel, myChatName, myUserCharacter, levelName));
    }

    public void showInviteDialog(final String versusId, final String myChatName, final String myUserName, boolean isPrivate) {
        final int versusUserCharacter = owner.roomSize;
        final int versusUserRating = owner.lastStatus;
        final String versusUserName = owner.hostName;
        final String hostId = owner.hostUid;
        // The dialog opens for modes other than 0 or for private invites. In mode 0 it opens only
        // when this manager is host and all four cached host values are loaded; otherwise an error
        // dialog is shown.
        if ((owner.gameMode != 0 || isPrivate) || ((owner.isHost) && versusUserCharacter != -1 && versusUserRating != -1 && hostId != null && versusUserName != null)) {
            final Dialog dialog = new Dialog(owner.context, R.style.AppTheme);
            dialog.setContentView(R.layout.dialog_invite);
            ListView listView = (ListView) dialog.findViewById(R.id.list_options);
            final String[] layouts = owner.context.getResources().getStringArray(R.array.layouts);
            MenuAdapter adapter = new MenuAdapter(owner.context, layouts);
            listView.setAdapter(adapter);
            dialog.setCancelable(false);
            // Arguments are matched by position: myChatName fills the listener's levelName,
            // versusId its roomId, myUserName its userId, and the cached host values its name,
            // chat name, skin and rating fields.
            listView.setOnItemClickListener(new InviteItemClickListener(this, dialog, layouts, myChatName, versusId, myUserName,
                    isPrivate, versusUserName, hostId, versusUserCharacter, versusUserRating));
            if (!owner.activity.isFinishing())
                dialog.show();
        } else {
            owner.roomHelper.showErrorDialog();
        }
    }
}
