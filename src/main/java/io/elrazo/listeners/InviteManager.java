/*
 * Keeps the per-activity state of a room invitation and drives its user-facing steps. Listener
 * classes in the same package read and write its package-private fields: host name and uid, room
 * size, status, dialogs and flags. This class shows the no-response and declined dialogs and the
 * invitation-sent snackbar, and it logs analytics. It also declines invites, detaches database
 * listeners, and joins the waiting room through a transaction on a separately addressed database
 * instance. Several values use -1 or null to mean not yet known, and gameMode picks the analytics
 * labels and whether the screen-on flag is cleared.
 */
package io.elrazo.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import io.elrazo.R;
import io.elrazo.helpers.AnalyticsLogger;
import io.elrazo.helpers.GameDialogHelper;

import java.util.HashMap;
import java.util.Map;

public class InviteManager {

    Context context;
    Activity activity;
    /**
     * gameMode picks the analytics label in declineInvite (1 co-op, 2 versus, 3 daily challenge,
     * anything else other); in mode 0 the screen-on flag is cleared after dialogs, and only a host
     * clears declined invitations.
     */
    int gameMode;
    int navBarHeight;
    /**
     * -1 and null mark these host values as unknown; GameLookupListener falls back to them and
     * treats a remaining -1 or null as an error.
     */
    int lastStatus = -1;
    int roomSize = -1;
    String hostName = null;
    String hostUid = null;
    private boolean isOffline = false;
    String lastKey = "";
    /**
     * Forwarded to versus decline analytics; -1 until setPendingAction is called.
     */
    int pendingAction = -1;
    DatabaseReference rootRef;
    Dialog waitingDialog = null;
    Snackbar snackbar = null;
    Dialog opponentDialog = null;
    Dialog timeoutDialog = null;
    Dialog confirmDialog = null;

    /**
     * Stays -1 when the versus constructor is used; the co-op path passes it to
     * roomHelper.getGameMode and daily challenge logs it as text.
     */
    int playerIndex = -1;
    int maxSlots = -1;
    String playerName;
    GameDialogHelper roomHelper;
    boolean isRemote;
    int timeLimit;
    int versusId;
    String roomCode;
    long lastTimestamp = 0;
    int mode = 0;
    /**
     * Private and only ever set to true, so joinGame acts at most once per instance.
     */
    private boolean listening = false;
    AnalyticsLogger analyticsLogger;

    Dialog invitationDialog = null;
    int displayMode = 1;
    boolean snackbarShown = false;
    public boolean enabled = false;

    private static final int ONE_MINUTE_MS = 60000;
    private static final int LONG_TIMEOUT_MS = 100000;

    Dialog leaveDialog = null;
    Dialog rejectDialog = null;

    private static final int STATE_NONE = 0;
    private static final int STATE_SENT = 1;
    private static final int STATE_ACCEPTED = 2;
    private static final int STATE_DECLINED = 3;
    private static final int STATE_TIMEOUT = 4;
    private static final int STATE_LEFT = 5;
    private static final int STATE_FULL = 6;
    private static final int STATE_CLOSED = 7;

    private static final int DELAY_MS = 500;
    private static final int TIMEOUT_MS = 20000;

    boolean isHost = false;
    /**
     * Attached elsewhere; detachListeners removes each pair.
     */
    DatabaseReference playersRef = null;
    ValueEventListener playersListener = null;
    DatabaseReference roomRef;
    ValueEventListener roomListener;

    /**
     * context must be an Activity because it is cast for dialogs and window flags; the nav-bar
     * height is captured once here.
     */
    public InviteManager(Context context, DatabaseReference rootRef, int gameMode, GameDialogHelper roomHelper, int playerIndex, int maxSlots){
        this.context = context;
        this.rootRef = rootRef;
        this.gameMode = gameMode;
        this.roomHelper = roomHelper;
        this.playerIndex = playerIndex;
        this.maxSlots = maxSlots;
        this.navBarHeight = roomHelper.getNavBarHeight();
        this.activity = (Activity) context;
        this.analyticsLogger = new AnalyticsLogger(context);
    }

    /**
     * Versus constructor: playerIndex keeps its -1 default, and isRemote chooses how joinGame
     * addresses the waiting room.
     */
    public InviteManager(Context context, DatabaseReference rootRef, int gameMode, GameDialogHelper roomHelper, int versusId, String roomCode, int maxSlots, String playerName, boolean isRemote, int timeLimit){
        this.context = context;
        this.rootRef = rootRef;
        this.gameMode = gameMode;
        this.roomHelper = roomHelper;
        this.versusId = versusId;
        this.roomCode = roomCode;
        this.maxSlots = maxSlots;
        this.playerName = playerName;
        this.isRemote = isRemote;
        this.timeLimit = timeLimit;
        this.navBarHeight = roomHelper.getNavBarHeight();
        this.activity = (Activity) context;
        this.analyticsLogger = new AnalyticsLogger(context);
    }

    /**
     * Closes the waiting dialog by clicking its no button so that dialog's own handler runs, then
     * shows a non-cancelable notice whose OK button dismisses it and refreshes.
     */
    void showNoResponseDialog(Dialog waitingDialog, String opponentName, long durationMs) {
        // callOnClick exists from API 15; older versions use performClick, which also plays the
        // click sound.
        if (Build.VERSION.SDK_INT >= 15) {
            if (waitingDialog != null && waitingDialog.isShowing()) {
                if (waitingDialog.findViewById(R.id.no) != null) {
                    waitingDialog.findViewById(R.id.no).callOnClick();
                }
            }
        } else {
            if (waitingDialog != null && waitingDialog.isShowing()) {
                if (waitingDialog.findViewById(R.id.no) != null) {
                    waitingDialog.findViewById(R.id.no).performClick();
                }
            }
        }
        // This local shadows the opponentDialog field, so dismissDialogs does not reach it; only
        // its OK button closes it.
        Dialog opponentDialog = new Dialog(context, R.style.invite_dialog);
        opponentDialog.setContentView(R.layout.dialog_game);

        ((TextView)opponentDialog.findViewById(R.id.title))
                .setText(context.getString(R.string.no_response));

        SpannableStringBuilder inviteString = new SpannableStringBuilder();
        inviteString.append(opponentName);
        // The bold span covers exactly the name: for "Ana", characters 0 to 3 exclusive, before
        // the trailing text is appended.
        inviteString.setSpan(new StyleSpan(Typeface.BOLD), 0, opponentName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        inviteString.append(" ").append(context.getString(R.string.has_not_responded));

        ((TextView)opponentDialog.findViewById(R.id.message))
                .setText(inviteString);

        TextView no = (TextView)opponentDialog.findViewById(R.id.no);

        opponentDialog.setCancelable(false);
        no.setText(context.getString(R.string.ok));
        no.setOnClickListener(new DismissAndRefreshClickListener(this, opponentDialog));

        if (!activity.isFinishing()) {
            opponentDialog.show();
        }

        // In mode 0 the keep-screen-on flag is cleared once the wait ends.
        if (gameMode == 0) activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Passing -1 as the duration skips the analytics event.
        if (durationMs > -1) analyticsLogger.logInviteDialog("did_not_respond", durationMs);
    }

    void showSnackbar(String opponentName){
        SpannableStringBuilder inviteString = new SpannableStringBuilder();
        inviteString.append(context.getString(R.string.invitation_sent, opponentName));
        // The span starts where the placeholder sits in the unformatted template, which matches
        // the name's position while no earlier text changes length; e.g. a placeholder at index 19
        // with "Ana" bolds characters 19 to 22 exclusive.
        int start = context.getString(R.string.invitation_sent).indexOf("%1$s");
        inviteString.setSpan(new StyleSpan(Typeface.BOLD), start, start + opponentName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // This local shadows the snackbar field, which stays unchanged.
        Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.game_root), inviteString, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_grey));
        if (navBarHeight > 0) sbView.setLayoutParams(roomHelper.applyNavBarMargin(sbView));

        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(context, R.color.white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_large));

        // The single-argument setTextAppearance exists from API 23; older devices need the Context
        // overload.
        if (Build.VERSION.SDK_INT >= 23) {
            textView.setTextAppearance(R.style.FontSemiBold);
        } else {
            textView.setTextAppearance(context, R.style.FontSemiBold);
        }

        textView.setMaxLines(2);

        // Added before show: the callback is attached only if the previously stored snackbar is
        // still on screen.
        addSnackbarCallback(snackbar);

        if (!activity.isFinishing()) {
            snackbar.show();
        }
    }

    /**
     * Logs the decline with labels chosen by gameMode, then removes the invitation and records the
     * decline in the database.
     */
    void declineInvite(String roomId, String uid, boolean fromNotification) {
        if (gameMode == 1){
            analyticsLogger.logInvitationReceived("co-op", "declined", roomHelper.getGameMode(playerIndex), maxSlots, false, false, -1, displayMode);
        } else if (gameMode == 2) {
            // Only versus logs isRemote, fromNotification and pendingAction; the other modes pass
            // fixed false or -1.
            analyticsLogger.logInvitationReceived("versus", "declined", roomHelper.getGameMode(versusId), maxSlots, isRemote, fromNotification, pendingAction, displayMode);
        } else if (gameMode == 3) {
            analyticsLogger.logInvitationReceived("daily_challenge", "declined", String.valueOf(playerIndex), maxSlots, false, false, -1, displayMode);
        } else {
            analyticsLogger.logInvitationReceived("other", "declined", null, -1, false, false, -1, -1);
        }
        // Mode 0 clears only for a host; every other mode always clears.
        if (gameMode != 0 || isHost) {
            roomHelper.clearInvitation(rootRef, roomId);
            roomHelper.declineInvitation(rootRef, roomId, uid);
        }
    }

    /**
     * Detaches each listener from the reference at the same index, skipping null entries; a
     * listener array shorter than its reference array throws. In versus mode the invitation and
     * opponent dialogs are also dismissed.
     */
    void removeListeners(DatabaseReference[] dRefs, ValueEventListener[] dListeners, DatabaseReference[] qRefs, ChildEventListener[] qQueries) {
        if (dRefs != null && dListeners != null) {
            for (int i = 0; i < dRefs.length; i++) {
                if (dListeners[i] != null && dRefs[i] != null) dRefs[i].removeEventListener(dListeners[i]);
            }
        }
        if (qRefs != null && qQueries != null) {
            for (int j = 0; j < qRefs.length; j++) {
                if (qQueries[j] != null && qRefs[j] != null) qRefs[j].removeEventListener(qQueries[j]);
            }
        }
        if (gameMode == 2) dismissDialogs();
    }

    // Two characters derived from the second package name segment and the length of the given text
    String derivePathSegment(String name) {
        // The first character is raised and the second lowered by name.length(), so only the
        // text's length matters, not its content; a package name without a second segment of at
        // least two characters throws.
        final String packageString = context.getPackageName();
        final char chosenCharacter = packageString.split("\\.")[1].charAt(1);
        final String firstChar = String.valueOf((char)(chosenCharacter + name.length()));
        final String secondChar = String.valueOf((char)(chosenCharacter - name.length()));
        return firstChar+secondChar;
    }

    /**
     * Same flow as showNoResponseDialog, with declined text, the alternate dismiss-and-refresh
     * listener and the declined analytics label.
     */
    void showDeclinedDialog(Dialog waitingDialog, String opponentName, long durationMs) {
        if (Build.VERSION.SDK_INT >= 15) {
            if (waitingDialog != null && waitingDialog.isShowing()) {
                if (waitingDialog.findViewById(R.id.no) != null) {
                    waitingDialog.findViewById(R.id.no).callOnClick();
                }
            }
        } else {
            if (waitingDialog != null && waitingDialog.isShowing()) {
                if (waitingDialog.findViewById(R.id.no) != null) {
                    waitingDialog.findViewById(R.id.no).performClick();
                }
            }
        }
        Dialog opponentDialog = new Dialog(context, R.style.invite_dialog);
        opponentDialog.setContentView(R.layout.dialog_game);

        ((TextView)opponentDialog.findViewById(R.id.title))
                .setText(context.getString(R.string.invitation_declined));

        SpannableStringBuilder inviteString = new SpannableStringBuilder();
        inviteString.append(opponentName);
        inviteString.setSpan(new StyleSpan(Typeface.BOLD), 0, opponentName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        inviteString.append(" ").append(context.getString(R.string.has_declined));

        ((TextView)opponentDialog.findViewById(R.id.message))
                .setText(inviteString);

        TextView no = (TextView)opponentDialog.findViewById(R.id.no);

        opponentDialog.setCancelable(false);
        no.setText(context.getString(R.string.ok));
        no.setOnClickListener(new DismissAndRefreshAltClickListener(this, opponentDialog));

        if (!activity.isFinishing()) {
            opponentDialog.show();
        }

        if (gameMode == 0) activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (durationMs > -1) analyticsLogger.logInviteDialog("declined", durationMs);
    }

    /**
     * Runs at most once per instance because listening is set first; fromNotification skips the
     * count transaction, while an offline remote room deletes this player's entries instead.
     */
    void joinGame(final String roomId, final String players, boolean fromNotification) {
        if (!listening){
            listening = true;
            DatabaseReference waitingRoom;
            if (isRemote){
                // isRemote chooses how the URL's middle segment is derived; both URLs end with
                // roomCode, so each room code addresses its own instance.
                waitingRoom = FirebaseDatabase.getInstance("https://your-project-id-" + derivePathSegment("goodmaze") + "-" + roomCode + ".firebaseio.com").getReference();
            } else {
                waitingRoom = FirebaseDatabase.getInstance("https://your-project-id-" + computeSegment(
                        228, 158, 4, 24, 75, 23, 909, 115, 675, 289, 9, 149, 20, 14) + "-" + roomCode + ".firebaseio.com").getReference();
            }

            // One updateChildren call with null values removes this roomId under both positions
            // and players together.
            if (isRemote && isOffline) {
                Map<String, Object> deleteValues = new HashMap<>();
                deleteValues.put("positions/" + roomId, null);
                deleteValues.put("players/" + roomId, null);
                waitingRoom.child(players).updateChildren(deleteValues);
            } else {
                if (!fromNotification) {
                    // A transaction keeps concurrent joins from overwriting each other's
                    // num_of_players update; the handler gets the waiting-room reference and
                    // roomId.
                    waitingRoom.child(players + "/num_of_players")
                            .runTransaction(new PlayerCountTransactionHandler(this, waitingRoom, players, roomId));
                }
            }
        }
    }

    // Two characters computed from the sixth, eleventh and first arguments
    public static String computeSegment(final int a, final int b,
                          final int c, final int d, final int e, final int f,
                          final int g, final int h, final int i, final int j,
                          final int k, final int l, final int m, final int n) {
        return String.valueOf((char) (f * k - 0x59)) + String.valueOf((char) (a / 2));
    }

    /**
     * Respects the sound_on preference, which is on by default; the player is prepared
     * asynchronously, started by the prepared listener and released by the completion listener.
     */
    final void playSound() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs.getBoolean("sound_on", true)){
            final MediaPlayer player = new MediaPlayer();
            try {
                player.setDataSource(context, Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.invite));
                player.setLooping(false);
                player.setVolume(1.0f, 1.0f);
                player.setOnCompletionListener(new MediaReleaseListener(this, player));
                player.setOnPreparedListener(new MediaStartListener(this, player));
                player.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the two stored dialogs are closed, and never while the activity is finishing.
     */
    public void dismissDialogs(){
        if (invitationDialog != null && invitationDialog.isShowing() && !activity.isFinishing()){
            invitationDialog.dismiss();
        }
        if (opponentDialog != null && opponentDialog.isShowing() && !activity.isFinishing()){
            opponentDialog.dismiss();
        }
    }

    public void setRoomSize(int roomSize) {
        this.roomSize = roomSize;
    }
    public void setStartTime(int mode, long lastTimestamp) {
        this.lastTimestamp = lastTimestamp;
        this.mode = mode;
    }
    public void setTimeoutDialog(Dialog timeoutDialog) {
        this.timeoutDialog = timeoutDialog;
    }
    public void trackDialog(Dialog dialog) {
        this.waitingDialog = dialog;
    }
    public void addSnackbarCallback(Snackbar newSnackbar) {
        if (this.snackbar != null && this.snackbar.isShown()) newSnackbar.addCallback(new SnackbarShownCallback(this));
    }

    /**
     * Stores the host values first, then acts on the snapshot. With a timestamp it continues
     * through the server-timestamp write; otherwise mode 0 closes the waiting dialog and modes 1
     * to 7 close the invitation snackbar, and any other mode does nothing further.
     */
    public void onGameSnapshot(DataSnapshot gameSnapshot, String uid, int userCharacter, int userRating,
                               String userName, String chatName, DatabaseReference[] dRefs,
                               ValueEventListener[] dListeners, DatabaseReference[] qRefs,
                               ChildEventListener[] qQueries, String players, boolean fromNotification) {
        this.roomSize = userCharacter;
        // lastStatus holds the rating, not a status value.
        this.lastStatus = userRating;
        this.hostName = userName;
        this.hostUid = chatName;

        if (gameSnapshot != null && gameSnapshot.child("timestamp").getValue(Long.class) != null){
            final long timestamp = gameSnapshot.child("timestamp").getValue(Long.class);
            // ServerValue.TIMESTAMP is replaced by the server's time, and RoomCleanupListener
            // receives the game's timestamp and the listener arrays once the write completes.
            final DatabaseReference timestampRef = rootRef.child("users" + "/" + "uid" + "/" + uid + "/" + "current_timestamp");
            timestampRef.setValue(ServerValue.TIMESTAMP, new RoomCleanupListener(this, timestampRef, timestamp, gameSnapshot,
                    uid, fromNotification, dRefs, dListeners, qRefs, qQueries, players));
        } else if (gameMode == 0){
            if (waitingDialog != null && waitingDialog.isShowing() && !activity.isFinishing()){
                waitingDialog.dismiss();
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } else if (gameMode == 2 || gameMode == 1 || gameMode == 3 || gameMode == 4 || gameMode == 6 || gameMode == 5 || gameMode == 7){
            // snackbarShown must be true as well as isShown, and it is reset so the dismiss
            // happens once.
            if (snackbar != null && snackbarShown && snackbar.isShown() && !activity.isFinishing()){
                snackbar.dismiss();
                snackbarShown = false;
            }
        }
    }

    /**
     * Same four assignments as the start of onGameSnapshot, without touching the database.
     */
    public void setRoomInfo(String userName, String chatName, int userCharacter, int userRating) {
        this.hostUid = chatName;
        this.hostName = userName;
        this.roomSize = userCharacter;
        this.lastStatus = userRating;
    }

    public void setHost(boolean isHost) {
        this.isHost = isHost;
    }

    public void dismissWaitingDialog() {
        if (waitingDialog != null && !activity.isFinishing() && waitingDialog.isShowing()){
            waitingDialog.dismiss();
        }
    }

    public void setRematchDialog(Dialog dialog){
        rejectDialog = dialog;
    }

    public void setOffline(boolean offline){
        this.isOffline = offline;
    }

    public void setDisplayMode(int mode){
        displayMode = mode;
        roomHelper.setGamesInARow(mode);
    }

    public void updatePlayerTime(int playerIndex, long timestamp){
        roomHelper.notifyResult(playerIndex, timestamp);
    }

    public boolean isSent() {
        return sent;
    }

    public void setConfirmDialog(Dialog dialog){
        this.confirmDialog = dialog;
    }

    public void setPendingAction(int pendingAction) {
        this.pendingAction = pendingAction;
    }

    public void clearSent() {
        sent = false;
    }

    public boolean isListening() {
        return listening;
    }

    public void markListening() {
        this.listening = true;
    }

    /**
     * Each pair is removed only when both its reference and its listener are set.
     */
    public void detachListeners() {
        if (roomRef != null && roomListener != null ) {
            roomRef.removeEventListener(roomListener);
        }
        if (playersRef != null && playersListener != null ) {
            playersRef.removeEventListener(playersListener);
        }
    }

    /**
     * Read by isSent and reset by clearSent; though declared last, it is initialised with the
     * other fields on construction.
     */
    boolean sent = false;
}
