/*
 * Drives the start of a daily challenge from MainScreen. beginDailyChallenge shows a
 * non-cancellable wait dialog and, if the screen's user and challenge values are not ready, polls
 * them every 500 ms through PollingRunnable until shouldWait clears or 20 seconds pass. Once the
 * values are ready, showCooldownOrStart either shows a cooldown dialog, when the last level played
 * equals the challenge level, or calls startDownload. startDownload fetches the level file and
 * chains database callbacks that record a server timestamp before the download's success and
 * failure listeners are attached. The fields below are the state that the cancel button and the
 * async callbacks share.
 */
package io.elrazo;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;

class DailyChallengeStarter {

    final MainScreen screen;

    /**
     * The wait dialog; rebuilt by each beginDailyChallenge call and reshown by
     * RestartClickListener, so it must exist before showCooldownOrStart or startDownload run.
     */
    Dialog dialog;
    /**
     * Set by startDownload; the timestamp chain attaches the two listeners below to it, and
     * CancelWaitClickListener detaches them.
     */
    com.google.firebase.storage.FileDownloadTask downloadTask;
    com.google.android.gms.tasks.OnFailureListener downloadFailureListener;
    com.google.android.gms.tasks.OnSuccessListener<com.google.firebase.storage.FileDownloadTask.TaskSnapshot> downloadSuccessListener;
    /**
     * Created only when beginDailyChallenge has to wait, so both may stay null;
     * CancelWaitClickListener null-checks them before removing callbacks.
     */
    Runnable pollRunnable;
    Handler handler;

    /**
     * Reset to false by each beginDailyChallenge; set by the cancel button or the polling timeout,
     * and checked by PollingRunnable, ServerTimeListener and the download success and failure
     * handlers.
     */
    boolean cancelled;

    DailyChallengeStarter(MainScreen screen) {
        this.screen = screen;
        this.downloadTask = null;
        this.downloadFailureListener = null;
        this.downloadSuccessListener = null;
        this.handler = null;
        this.pollRunnable = null;
    }

    /**
     * Assumes the wait dialog exists. When handleResult reports no problem, it builds the success
     * and failure listeners, starts the download into the app's files directory, and writes null
     * to the user's daily_challenge_position in a second database. The download listeners are
     * attached only at the end of the chain that write starts, so the timestamp holder is filled
     * before the success listener can run.
     */
    void startDownload(String userName, String chatName, int userCharacter, final int userRating,
                       final int level, final int lastLevelPlayed, final int lastLevelBestTime,
                       final String timeZone, final int versionCode) {
        // When the screen's check for this value reports a problem, the wait dialog is closed and
        // the screen may sleep again.
        if (screen.handleResult(versionCode, 2, screen.getString(2131755246))) {
            dialog.dismiss();
            screen.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            // An empty user name is replaced in both names by the guest value before the success
            // listener captures them; shouldWait keeps null names from reaching this call.
            if (userName.equals("")) {
                userName = "guest_anonymous";
                chatName = "guest_anonymous";
            }
            // Shared holder that the ServerTimeListener chain fills with the stored server time
            // and DailyChallengeStartListener reads when launching the screen.
            final long[] timestamp = {0L};
            downloadSuccessListener = new DailyChallengeStartListener(this, userName, chatName,
                    userCharacter, userRating, level, lastLevelPlayed, lastLevelBestTime, timeZone,
                    timestamp);
            downloadFailureListener = new DailyChallengeFailureHandler(this);

            // The level number picks the remote file, e.g. level 42 downloads
            // levels/daily_challenge/42.txt into the local file current_level_a.
            downloadTask = com.google.firebase.storage.FirebaseStorage.getInstance().getReferenceFromUrl("gs://sample-project.example")
                    .child("levels/daily_challenge/" + level + ".txt")
                    .getFile(new File(screen.getFilesDir(), "current_level_a"));

            String databaseUrl = "https://your-project-id-" +
                    DailyChallengeScreen.composeCode("lovelong", 9, 5, 1, 2, 7) + ".firebaseio.com";
            com.google.firebase.database.DatabaseReference timestampRef = com.google.firebase.database.FirebaseDatabase.getInstance(databaseUrl).getReference()
                    .child("uid/" + screen.userId + "/daily_challenge_position");
            // The completion of this write, not any value, starts the chain: ServerTimeListener
            // stamps current_timestamp with server time, TimestampReadListener reads it back, and
            // StoredTimestampListener attaches the download listeners.
            timestampRef.setValue(null, new ServerTimeListener(this, timestamp));
        }
    }

    /**
     * With a signed-in, non-anonymous user it begins at once, and with resumeRestore it begins
     * anyway. Otherwise it shows a dialog whose Retry begins with resumeRestore true, whose left
     * button hands off to the account flow, and whose center button shows the leaderboard.
     */
    final void showConnectDialog(boolean resumeRestore) {
        if (screen.auth.getCurrentUser() != null && !screen.auth.getCurrentUser().isAnonymous()) {
            beginDailyChallenge(false);
        } else if (resumeRestore) {
            beginDailyChallenge(true);
        } else {
            Dialog noInternetDialog = new Dialog(screen.context,
                    R.style.FullscreenDialogTheme);
            noInternetDialog.setContentView(R.layout.large_dialog);

            TextView title = (TextView) noInternetDialog.findViewById(R.id.large_dialog_top_view);
            title.setText(screen.getString(R.string.no_internet));
            TextView message = (TextView) noInternetDialog.findViewById(R.id.large_dialog);
            message.setText(screen.getString(R.string.no_internet_message));

            noInternetDialog.setCancelable(true);

            // The three buttons' text sizes are scaled by a float read from the
            // accelerated_values_dialog dimension, e.g. a 40 px label with factor 0.8 becomes 32
            // px.
            TypedValue tv = new TypedValue();
            screen.getResources().getValue(R.dimen.accelerated_values_dialog, tv, true);
            float acceleration = tv.getFloat();

            TextView retry = (TextView) noInternetDialog.findViewById(R.id.right_clickable);
            retry.setTextSize(TypedValue.COMPLEX_UNIT_PX, retry.getTextSize() * acceleration);
            retry.setText(screen.getString(R.string.retry));
            retry.setOnClickListener(new RetryOnClickListener(this, noInternetDialog));

            TextView select = (TextView) noInternetDialog.findViewById(R.id.left_clickable);
            select.setTextSize(TypedValue.COMPLEX_UNIT_PX, select.getTextSize() * acceleration);
            select.setText(screen.getString(R.string.main_menu));
            select.setOnClickListener(new MainMenuClickListener(this, noInternetDialog));

            TextView restore = (TextView) noInternetDialog.findViewById(R.id.center_clickable);
            restore.setTextSize(TypedValue.COMPLEX_UNIT_PX, acceleration * restore.getTextSize());
            restore.setVisibility(View.VISIBLE);
            restore.setText(screen.getString(R.string.play));
            restore.setOnClickListener(new PlayClickListener(this));
            if (!screen.isFinishing()) {
                noInternetDialog.show();
            }
        }
    }

    /**
     * With resumeRestore, or when lastLevelPlayed differs from level, it makes sure the wait
     * dialog is up and calls startDownload. Otherwise the wait dialog closes and a cooldown dialog
     * appears, whose message is completed later with the remaining time computed from a fresh
     * server timestamp.
     */
    final void showCooldownOrStart(boolean resumeRestore, String userName, String chatName,
                                   int userCharacter, int userRating, int level,
                                   String timeZone, int lastLevelPlayed, int lastLevelBestTime,
                                   int versionCode) {
        if (resumeRestore) {
            if (!dialog.isShowing()) {
                if (!screen.isFinishing()) {
                    dialog.show();
                }
            }
            startDownload(userName, chatName, userCharacter, userRating, level,
                    lastLevelPlayed, lastLevelBestTime, timeZone, versionCode);
        } else {
            if (lastLevelPlayed != level) {
                if (!dialog.isShowing()) {
                    if (!screen.isFinishing()) {
                        dialog.show();
                    }
                }
                startDownload(userName, chatName, userCharacter, userRating, level,
                        lastLevelPlayed, lastLevelBestTime, timeZone, versionCode);
            } else {
                if (dialog.isShowing()) {
                    if (!screen.isFinishing()) {
                        dialog.dismiss();
                    }
                }
                screen.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                String remainingCooldownTime = screen.soundPlayer.formatTime(lastLevelBestTime);
                Dialog cooldownDialog = new Dialog(screen.context,
                        R.style.FullscreenDialogTheme);
                cooldownDialog.setContentView(R.layout.large_dialog);

                TextView cooldownTitle = (TextView) cooldownDialog.findViewById(R.id.large_dialog_top_view);
                cooldownTitle.setText(screen.getString(R.string.cooldown_title));

                TextView cooldownMessage = (TextView) cooldownDialog.findViewById(R.id.large_dialog);
                SpannableStringBuilder cooldownMessageBuilder = new SpannableStringBuilder();
                cooldownMessageBuilder.append(screen.getString(R.string.play_again_in)).append(" ");
                // Each span start is recorded before the append, so the bold span covers exactly
                // the appended text, e.g. a 12-character prefix followed by a 5-character time
                // bolds characters 12 to 17.
                int start2 = cooldownMessageBuilder.length();
                cooldownMessageBuilder.append(remainingCooldownTime);
                cooldownMessageBuilder.setSpan(new StyleSpan(Typeface.BOLD), start2,
                        start2 + remainingCooldownTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                cooldownMessageBuilder.append(screen.getString(R.string.cooldown_message_a));
                int start3 = cooldownMessageBuilder.length();
                // Snapshot taken before the elapsed_minutes placeholder is appended;
                // ElapsedTimeHandler appends the computed remaining time to this copy and sets it
                // on the view, replacing the placeholder.
                SpannableStringBuilder cooldownMessageClone =
                        new SpannableStringBuilder(cooldownMessageBuilder);
                cooldownMessageBuilder.append(screen.getString(R.string.elapsed_minutes));
                cooldownMessageBuilder.setSpan(new StyleSpan(Typeface.BOLD), start3,
                        start3 + screen.getString(R.string.elapsed_minutes).length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                cooldownMessage.setText(cooldownMessageBuilder);

                cooldownDialog.setCancelable(true);

                TextView restart = (TextView) cooldownDialog.findViewById(R.id.right_clickable);
                restart.setText(screen.getString(R.string.select_again));
                restart.setOnClickListener(new RestartClickListener(this, cooldownDialog, userName,
                        chatName, userCharacter, userRating, level, lastLevelPlayed,
                        lastLevelBestTime, timeZone, versionCode));

                TextView playAgain = (TextView) cooldownDialog.findViewById(R.id.left_clickable);
                playAgain.setText(screen.getString(R.string.play));
                playAgain.setOnClickListener(new PlayAgainClickListener(this, level));

                if (!screen.isFinishing()) {
                    cooldownDialog.show();
                }

                // Writing server time to current_timestamp and reading it back gives
                // ElapsedTimeListener a server-side current time for the remaining cooldown.
                com.google.firebase.database.DatabaseReference timestampRef = screen.databaseRef
                        .child("users/uid/" + screen.userId + "/current_timestamp");
                timestampRef.setValue(
                        com.google.firebase.database.ServerValue.TIMESTAMP,
                        new ElapsedTimeListener(
                                this,
                                timestampRef,
                                timeZone,
                                level,
                                cooldownDialog,
                                cooldownMessageClone,
                                cooldownMessage
                        )
                );
            }
        }
    }

    /**
     * Returns true while startup data is incomplete: screen data not ready, no current user, a
     * character, rating or level of -1, a null name, chat name or time zone, or a version code of
     * 0. For a signed-in, non-anonymous user with all of that present, it also waits while
     * lastLevelPlayed or lastLevelBestTime is -1; an anonymous user with lastLevelPlayed -1 does
     * not wait.
     */
    boolean shouldWait(String userName, String chatName, int userCharacter, int userRating,
                       int level, String timeZone, int lastLevelPlayed, int lastLevelBestTime,
                       int versionCode) {
        boolean keepWaiting = false;
        boolean dataNotFullyRetrieved = !screen.dataReady ||
                screen.auth.getCurrentUser() == null || userCharacter == -1 || userRating == -1 ||
                userName == null || chatName == null || level == -1 ||
                timeZone == null || versionCode == 0;
        if (!dataNotFullyRetrieved && screen.auth.getCurrentUser() != null &&
                !screen.auth.getCurrentUser().isAnonymous()) {
            // With all the info and a logged in user, also wait for the user's
            // last played level and best time.
            if (lastLevelPlayed == -1 || lastLevelBestTime == -1) {
                keepWaiting = true;
            }
        } else {
            keepWaiting = dataNotFullyRetrieved;
        }
        return keepWaiting;
    }

    /**
     * Keeps the screen on, clears cancelled, builds a fresh wait dialog whose only button cancels,
     * snapshots the screen's values, and either starts polling or goes straight to
     * showCooldownOrStart.
     */
    final void beginDailyChallenge(final boolean resumeRestore) {
        screen.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        cancelled = false;
        dialog = new Dialog(screen.context,
                R.style.FullscreenDialogTheme);
        if (screen.roomListener != null) {
            screen.roomListener.trackDialog(dialog);
        }

        dialog.setContentView(R.layout.wait_dialog);
        TextView waitTopView = (TextView) dialog.findViewById(R.id.large_dialog);
        waitTopView.setText(screen.getString(R.string.starting_daily_challenge));
        TextView rightButton = (TextView) dialog.findViewById(R.id.right_clickable);

        // Not cancellable, so the back key cannot close it; the Cancel button is the way out, and
        // it also stops the download and the polling.
        dialog.setCancelable(false);
        rightButton.setText(screen.getString(R.string.cancel));
        rightButton.setOnClickListener(new CancelWaitClickListener(this));

        // These snapshots serve only the no-wait path; PollingRunnable rereads the screen fields
        // on every tick.
        final String userName = screen.userName;
        final String chatName = screen.chatName;
        final int userCharacter = screen.userCharacter;
        final int userRating = screen.userRating;
        final int level = screen.dailyChallengeLevel;
        final String timeZone = screen.dailyChallengeTimeZone;
        final int lastLevelPlayed = screen.lastLevelPlayed;
        final int versionCode = screen.shopVersionCodes[2];
        final int lastLevelBestTime = screen.lastLevelBestTime;

        if (shouldWait(userName, chatName, userCharacter, userRating, level, timeZone,
                lastLevelPlayed, lastLevelBestTime, versionCode)) {
            // One-element array so PollingRunnable can add up waited milliseconds across runs: 40
            // ticks of 500 ms reach its 20000 ms limit.
            final int[] elapsedTime = {0};
            handler = new Handler();
            pollRunnable = new PollingRunnable(this, elapsedTime,
                    resumeRestore);
            if (!screen.isFinishing()) {
                dialog.show();
            }
            handler.postDelayed(pollRunnable, 500);
        } else {
            showCooldownOrStart(resumeRestore, userName, chatName, userCharacter, userRating,
                    level, timeZone, lastLevelPlayed, lastLevelBestTime, versionCode);
        }
    }
}
