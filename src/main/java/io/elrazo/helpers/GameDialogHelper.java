/*
 * Builds every dialog of a screen through the private messageDialog or loadingDialog, adds buttons
 * with setButton, and shows it only while the activity is not finishing. Each button's listener
 * gets this helper and its dialog, so the listener can reach the screen's fields and close the
 * dialog. The leaderboard and session methods read the database and hand the reply to listener
 * objects that hold the same dialog and a shared cancelled flag. startGameSession keeps its
 * listener in a field so stopListening can detach it later. The remaining methods are formatting,
 * key encoding and window helpers, and MainScreen reads and clears the public enabled flag to
 * decide whether to mute the music when it pauses.
 */
package io.elrazo.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import io.elrazo.R;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dialogs, toasts, name and time formatting of one screen; the context must be an Activity.
 * dialogType is the screen: 0 home, 1 co-op, 2 versus, 3 daily challenge, 4 hall of fame,
 * 5 account, 6 invitations, 7 shop. The buttons of the dialogs decide from it whether the screen
 * closes.
 */
public class GameDialogHelper {

    /**
     * Indexed by getGameMode, so a mode must be 0 to 3.
     */
    private static final String[] GAME_MODES = {"easy", "normal", "hard", "extreme"};

    /**
     * The same object as context, cast once in the constructor.
     */
    Activity activity;
    Context context;
    int dialogType;
    /**
     * MainScreen clears this on resume, and mutes the music in onPause only while it is still
     * false.
     */
    public boolean enabled = false;
    public boolean dialogOpened = false;

    // The co-op session a player rejoins through startGameSession.
    DatabaseReference dbReference;
    /**
     * Null until startGameSession runs; stopListening removes it.
     */
    ValueEventListener listener;
    String gameKey;
    int mode;
    String playerName;
    String chatName;
    int userCharacter;
    int rating;
    int gamesInARow;
    boolean launched = false;

    /**
     * Only the latest toast is kept, so cancel() can withdraw only that one.
     */
    Toast toast;

    /**
     * The cast throws if context is not an Activity. This form leaves dbReference null, so only
     * the co-op form can use startGameSession.
     */
    public GameDialogHelper(Context context, int dialogType) {
        this.context = context;
        this.dialogType = dialogType;
        this.activity = (Activity) context;
    }

    /**
     * Co-op form: the session values are passed back to PlayScreen when the player rejoins.
     */
    public GameDialogHelper(Context context, int dialogType, String playerName, String chatName, int userCharacter, int rating, String gameKey, int mode, DatabaseReference dbReference) {
        this(context, dialogType);
        this.playerName = playerName;
        this.chatName = chatName;
        this.userCharacter = userCharacter;
        this.rating = rating;
        this.gameKey = gameKey;
        this.mode = mode;
        this.dbReference = dbReference;
    }

    public void setGamesInARow(int gamesInARow) {
        this.gamesInARow = gamesInARow;
    }

    /**
     * A kick the server deferred: the screen keeps it and applies it at its next level, so there is
     * nothing to show here yet.
     */
    public void notifyResult(int resultCode, long resultTime) {
    }

    /**
     * Error of the database or storage; source tells which call failed. Co-op offers to rejoin.
     */
    public void showError(int errorCode, int source) {
        // Whichever message is chosen, the code and the source are appended after it; code -3 from
        // source 2 adds the error_code text with "-3/2".
        String message;
        if (errorCode == -24 || errorCode == -4) {
            // Network error, disconnected
            message = context.getString(R.string.check_internet_connection_message);
        } else if (errorCode == -3) {
            // Permission denied
            message = context.getString(R.string.error_permission_denied);
        } else {
            message = context.getString(R.string.error_try_again);
        }
        Dialog dialog = messageDialog(context.getString(R.string.something_wrong),
                message + "\n" + context.getString(R.string.error_code, errorCode + "/" + source));
        // Only the co-op screen gets the retry button; every screen gets the OK button.
        if (dialogType == 1) setButton(dialog, R.id.dialogBtn, R.string.retry, new RetryDialogListener(this, dialog));
        setButton(dialog, R.id.dialogCloseBtn, R.string.ok_text, new JoinClickListener(this, dialog));
        show(dialog);
    }

    public void showErrorDialog(int errorCode) {
        Dialog dialog = messageDialog(context.getString(R.string.something_wrong),
                context.getString(R.string.error_code, String.valueOf(errorCode)));
        setButton(dialog, R.id.dialogCloseBtn, R.string.ok_text, new ShowDialogClickListener(this, dialog));
        show(dialog);
    }

    public void showErrorDialog() {
        Dialog dialog = messageDialog(context.getString(R.string.something_wrong), context.getString(R.string.error_try_again));
        setButton(dialog, R.id.dialogCloseBtn, R.string.ok_text, new ContinueDialogListener(this, dialog));
        show(dialog);
    }

    /**
     * MainScreen's version gate calls this form, with willPlay false.
     */
    public void showUpdateRequired() {
        showUpdateRequired(false);
    }

    /**
     * willPlay: closing rejoins the co-op session instead of closing the screen.
     */
    public void showUpdateRequired(boolean willPlay) {
        Dialog dialog = messageDialog(context.getString(R.string.update_required_title), context.getString(R.string.update_required_message));
        setButton(dialog, R.id.dialogBtn, R.string.update_button_text, new ConfirmClickListener(this, dialog));
        setButton(dialog, R.id.dialogCloseBtn, R.string.close, new ConfirmRetryClickListener(this, dialog, willPlay));
        show(dialog);
    }

    public void showUnavailable() {
        Dialog dialog = messageDialog(context.getString(R.string.unavailable_title), context.getString(R.string.unavailable_message));
        setButton(dialog, R.id.dialogCloseBtn, R.string.ok_text, new UnavailableClickListener(this, dialog));
        show(dialog);
    }

    /**
     * MainScreen passes the blocked slot's timestamp here.
     */
    public void showUnavailableUntil(String text, long timestamp) {
        showUnavailableUntil(text, timestamp, false);
    }

    public void showUnavailableUntil(String text, long timestamp, boolean willPlay) {
        // The timestamp is read as epoch milliseconds and shown in the device locale as a medium
        // date with a short time.
        Dialog dialog = messageDialog(text, context.getString(R.string.available_again,
                DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(timestamp))));
        setButton(dialog, R.id.dialogCloseBtn, R.string.ok_text, new TimeoutClickListener(this, dialog, willPlay));
        show(dialog);
    }

    public void showNotConnectedDialog() {
        Dialog dialog = messageDialog(context.getString(R.string.no_connection), context.getString(R.string.check_internet_connection_message));
        setButton(dialog, R.id.dialogCloseBtn, R.string.ok_text, new RetryClickListener(this, dialog));
        show(dialog);
    }

    /**
     * No player has the name or e-mail that was searched; offers to invite that address by e-mail.
     */
    public void onInvitationGone(String name) {
        // The unformatted template is used to find where the name starts, since formatting leaves
        // the text before the placeholder unchanged; for a template "No player %1$s here" and name
        // "abc", start is 10 and the bold span covers characters 10 to 13.
        String raw = context.getString(R.string.player_not_found);
        SpannableStringBuilder message = new SpannableStringBuilder(context.getString(R.string.player_not_found, name));
        int start = raw.indexOf("%1$s");
        message.setSpan(new StyleSpan(Typeface.BOLD), start, start + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The message is passed as a CharSequence, so the bold span is kept.
        Dialog dialog = messageDialog(context.getString(R.string.invite_title), message);
        setButton(dialog, R.id.dialogBtn, R.string.invite_by_email, new InviteByEmailClickListener(this, dialog, name));
        setButton(dialog, R.id.dialogCloseBtn, R.string.close, new BoldNameClickListener(this, dialog));
        show(dialog);
    }

    public void onSelfInvited(String name) {
        Dialog dialog = messageDialog(name, context.getString(R.string.self_invite));
        setButton(dialog, R.id.dialogCloseBtn, R.string.ok_text, new DismissClickListener(this, dialog));
        show(dialog);
    }

    public void onRoomFull() {
        Dialog dialog = messageDialog(context.getString(R.string.invite_title), context.getString(R.string.several_players_found));
        setButton(dialog, R.id.dialogCloseBtn, R.string.ok_text, new CloseDialogListener(this, dialog));
        show(dialog);
    }

    void showInfoDialog() {
        Dialog dialog = messageDialog(context.getString(R.string.invite_title), context.getString(R.string.no_email_app));
        setButton(dialog, R.id.dialogCloseBtn, R.string.ok_text, new DismissDialogListener(this, dialog));
        show(dialog);
    }

    /**
     * Winners of the current daily challenge: its date is read first.
     */
    public void showLeaderboard(DatabaseReference rootRef) {
        // The one-element array is shared by the cancel button's listener and the database
        // listener, which both get the same dialog.
        boolean[] cancelled = {false};
        Dialog dialog = loadingDialog();
        setButton(dialog, R.id.dialogBtn, R.string.cancel, new DailyClickListener(this, cancelled, dialog));
        show(dialog);
        // A single read of the current level; DailyValueListener receives the message view, the
        // root and the dialog to continue from there.
        rootRef.child("daily_challenge/properties/current_level").addListenerForSingleValueEvent(
                new DailyValueListener(this, (TextView) dialog.findViewById(R.id.dialogMsg), rootRef, cancelled, dialog));
    }

    /**
     * Winners of the daily challenge of date (yyyymmdd).
     */
    public void showLeaderboard(DatabaseReference rootRef, int date) {
        boolean[] cancelled = {false};
        Dialog dialog = loadingDialog();
        setButton(dialog, R.id.dialogBtn, R.string.cancel, new HallOfFameClickListener(this, cancelled, dialog));
        show(dialog);
        // The date must have eight digits: characters 0 to 4 give the year, 4 to 6 the month and 6
        // to 8 the day of the path, and substring throws on a shorter value.
        String day = String.valueOf(date);
        // Ordering by time and taking the first five gives the five lowest times.
        rootRef.child("hall_of_fame/daily_challenge/" + day.substring(0, 4) + "/" + day.substring(4, 6) + "/" + day.substring(6, 8))
                .orderByChild("time").limitToFirst(5).addListenerForSingleValueEvent(new HallOfFameValueListener(this, date, cancelled, dialog));
    }

    /**
     * The date, then one line per winner: position, name in bold, time.
     */
    SpannableStringBuilder formatWinners(int date, DataSnapshot winners) {
        Calendar day = Calendar.getInstance();
        // clear() zeroes the time fields, so the date falls at midnight; months are zero-based in
        // Calendar, hence the -1.
        day.clear();
        day.set(date / 10000, date / 100 % 100 - 1, date % 100);
        SpannableStringBuilder text = new SpannableStringBuilder(DateFormat.getDateInstance().format(day.getTime()));
        // Children come in the query's order, so position 1 is the lowest time.
        int position = 0;
        for (DataSnapshot winner : winners.getChildren()) {
            position++;
            text.append("\n").append(String.valueOf(position)).append(". ");
            int start = text.length();
            // Names are stored encoded; decode restores the dots, and the bold span starts after
            // the "N. " prefix.
            text.append(decode(winner.child("name").getValue(String.class)));
            text.setSpan(new StyleSpan(Typeface.BOLD), start, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.append("  ").append(formatTime(winner.child("time").getValue(Integer.class)));
        }
        return text;
    }

    /**
     * Rejoins the co-op session: reads its level, downloads the level file and starts PlayScreen
     * again.
     */
    public void startGameSession() {
        boolean[] cancelled = {false};
        int[] level = new int[1];
        Dialog dialog = loadingDialog();
        setButton(dialog, R.id.dialogBtn, R.string.cancel, new StartClickListener(this, cancelled, dialog));
        show(dialog);
        // level is shared between SessionListener and ValueListener, and cancelled among all three
        // listeners.
        listener = new SessionListener(this, cancelled, level, new ValueListener(this, cancelled, dialog, level),
                new ErrorListener(this, cancelled, dialog), dialog);
        // A value listener keeps firing until it is removed, which is why it is stored in
        // listener.
        dbReference.addValueEventListener(listener);
    }

    public void stopListening() {
        // Does nothing before startGameSession has run.
        if (listener != null) dbReference.removeEventListener(listener);
    }

    public void openPlayStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // Without an app that handles the market link, startActivity would throw
        // ActivityNotFoundException, so nothing is opened.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    public void showToast(String text, int duration) {
        showToast(text, duration, -1);
    }

    /**
     * gravity -1 keeps the default place.
     */
    public void showToast(String text, int duration, int gravity) {
        toast = Toast.makeText(context, text, duration);
        // The offsets from the gravity edge are zero.
        if (gravity != -1) toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public void selectMode(String label) {
        showToast(label, Toast.LENGTH_SHORT);
    }

    public void cancel() {
        if (toast != null) toast.cancel();
    }

    /**
     * Names and e-mails used as database keys: '.' is not allowed in a key.
     */
    public String encode(String text) {
        // "a.b" becomes "a%2Eb"; decode turns it back.
        return text.replace(".", "%2E");
    }

    public String decode(String text) {
        // A null value passes through as null.
        return text == null ? null : text.replace("%2E", ".");
    }

    public String extractFirstName(String name) {
        // Outer spaces are trimmed and runs of whitespace split the words, so "  first  second "
        // gives "first"; an empty name gives "".
        return name.trim().split("\\s+")[0];
    }

    public boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Key of a mode by its index: database instance, room and level folder names.
     */
    public String getGameMode(int mode) {
        return GAME_MODES[mode];
    }

    /**
     * Milliseconds as minutes and seconds.
     */
    public String formatTime(int millis) {
        // Integer division drops the leftover milliseconds, and minutes are not capped: 83500
        // gives 83 s, which is "01:23", while 3600000 gives "60:00".
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Hours and minutes from timestamp until the daily challenge level after level (yyyymmdd)
     * starts, at midnight in timeZone.
     */
    public String formatTimeRemaining(long timestamp, String timeZone, int level) {
        // The calendar uses the challenge's zone, and clear() puts it at midnight; an unknown zone
        // id falls back to GMT.
        Calendar next = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        next.clear();
        // Adding one to the day gives the next midnight, and the lenient calendar rolls the last
        // day of a month into the next month.
        next.set(level / 10000, level / 100 % 100 - 1, level % 100 + 1);
        // Whole minutes, truncated: 90.5 minutes left shows "01:30".
        long minutes = (next.getTimeInMillis() - timestamp) / 60000;
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    public CharSequence formatMonthYear(String year, String month) {
        // month is "1" to "12" and is shifted to the zero-based array; the name comes from the
        // default locale.
        return new DateFormatSymbols().getMonths()[Integer.parseInt(month) - 1] + " " + year;
    }

    public void hideSystemUi() {
        // The sticky immersive flags let the bars return briefly after a swipe; MainScreen
        // reapplies them on resume and whenever the window regains focus.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public int getNavBarHeight() {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // Returns 0 when the platform has no such dimension.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Lifts the view above the navigation bar.
     */
    public ViewGroup.LayoutParams applyNavBarMargin(View view) {
        // The cast needs a parent whose layout params carry margins; the view's own params object
        // is changed and returned.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.bottomMargin = getNavBarHeight();
        return params;
    }

    public void clearInvitation(DatabaseReference rootRef, String uid) {
        // Writing null deletes the invitation node.
        rootRef.child("users/uid/" + uid + "/invitation").setValue(null);
    }

    /**
     * The inviter watches invitation_declined for the uid of the player who declined.
     */
    public void declineInvitation(DatabaseReference rootRef, String uid, String inviterUid) {
        // Each decline overwrites the previous value on the inviter's node.
        rootRef.child("users/uid/" + inviterUid + "/invitation_declined").setValue(uid);
    }

    private Dialog messageDialog(String title, CharSequence message) {
        Dialog dialog = new Dialog(context, R.style.NoDecorDialog);
        dialog.setContentView(R.layout.two_btns_dialog);
        ((TextView) dialog.findViewById(R.id.dialogTitle)).setText(title);
        ((TextView) dialog.findViewById(R.id.dialogMsg)).setText(message);
        // Every dialog starts with only the close button; setButton reveals the second one when a
        // caller needs it.
        dialog.findViewById(R.id.dialogBtn).setVisibility(View.GONE);
        // Because the dialog is not cancelable, only its buttons can close it.
        dialog.setCancelable(false);
        return dialog;
    }

    private Dialog loadingDialog() {
        Dialog dialog = new Dialog(context, R.style.NoDecorDialog);
        dialog.setContentView(R.layout.progress_dialog);
        ((TextView) dialog.findViewById(R.id.dialogMsg)).setText(context.getString(R.string.loading));
        dialog.setCancelable(false);
        // The cancel buttons clear it again.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return dialog;
    }

    private void setButton(Dialog dialog, int id, int text, View.OnClickListener clickListener) {
        TextView button = (TextView) dialog.findViewById(id);
        button.setText(context.getString(text));
        button.setOnClickListener(clickListener);
        // This undoes the GONE set in messageDialog for the second button.
        button.setVisibility(View.VISIBLE);
    }

    private void show(Dialog dialog) {
        // No dialog is shown once the activity is finishing.
        if (!activity.isFinishing()) dialog.show();
    }
}
