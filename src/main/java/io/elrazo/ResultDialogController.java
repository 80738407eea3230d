/*
 * Runs the end of a daily challenge level: it shows the result dialog, saves the player's time,
 * and manages the retry, error and rank dialogs that follow. showEndDialog starts
 * saveDailyProgress, whose callbacks run ScoreSaveListener, RankingLoadListener and
 * RankingWriteListener in turn; each may set canAdvance or call back into this class. The end
 * dialog's buttons wait on canAdvance and otherwise open a retry dialog. userClosed, set when the
 * user leaves, stops later callbacks from opening dialogs.
 */
package io.elrazo;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class ResultDialogController {
    final DailyChallengeScreen screen;
    /**
     * Latest waiting dialog from showRetryDialog; the save callbacks dismiss it once saving
     * completes.
     */
    Dialog retryDialog;
    Dialog endDialog;
    /**
     * Time that gets saved and ranked: the finish time, or, on a replay of the same level, the
     * earlier best when that is lower or equal.
     */
    int elapsedTime;
    /**
     * Set when nothing needs saving or the save chain has ended; the end dialog's buttons act only
     * once it is true.
     */
    boolean canAdvance;
    /**
     * Set once the user closes the result flow; callbacks check it so they open no dialogs
     * afterwards.
     */
    boolean userClosed;

    ResultDialogController(DailyChallengeScreen screen) {
        this.screen = screen;
        canAdvance = false;
        userClosed = false;
    }

    final void showEndDialog() {
        screen.paused = true;
        // Time since pauseStart plus savedElapsedTime, narrowed to int: with elapsedRealtime
        // 50000, pauseStart 20000 and savedElapsedTime 5000 it is 35000.
        int finishTime = (int) (SystemClock.elapsedRealtime() - screen.pauseStart + screen.savedElapsedTime);
        // A replay keeps the better time: a finish of 30000 against a best of 25000 leaves
        // elapsedTime at 25000, while a first play always uses the finish time.
        if (screen.lastLevelPlayed == screen.dailyChallengeLevel) {
            if (finishTime < screen.lastLevelBestTime) {
                elapsedTime = finishTime;
            } else {
                elapsedTime = screen.lastLevelBestTime;
            }
        } else {
            elapsedTime = finishTime;
        }
        screen.detachListeners();
        // Game modes 2, 3 and 7 each get their own final effect on backgroundView; other modes get
        // none.
        if (screen.gameMode == 2) {
            screen.backgroundView.setHighlight(true, screen.vibrator, screen.mazeState.bufferLength);
        } else if (screen.gameMode == 3) {
            screen.backgroundView.activate();
        } else if (screen.gameMode == 7) {
            screen.backgroundView.showIcon();
        }
        endDialog = new Dialog(screen.context, R.style.LevelEnd);
        endDialog.setContentView(R.layout.level_end);
        TextView title = endDialog.findViewById(R.id.level_popup_title);
        title.setText(screen.getString(R.string.level_end_title));
        TextView subtitle = endDialog.findViewById(R.id.level_popup_content);
        subtitle.setText(screen.getString(R.string.daily_result_subtitle));
        String goalTime = screen.toastHelper.formatTime(finishTime);
        SpannableStringBuilder cs = new SpannableStringBuilder();
        cs.append(screen.getString(R.string.finish_time_sec, goalTime));
        // The bold span starts where %1$s sits in the raw string; the text before the placeholder
        // is the same after formatting, so the index lines up with the inserted time.
        int boldStart = screen.getString(R.string.finish_time_sec).indexOf("%1$s");
        cs.setSpan(new StyleSpan(Typeface.BOLD), boldStart, boldStart + goalTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String bestTime = screen.toastHelper.formatTime(elapsedTime);
        SpannableStringBuilder cs2 = new SpannableStringBuilder();
        cs2.append(screen.getString(R.string.desire_time_sec, bestTime));
        int boldStart2 = screen.getString(R.string.desire_time_sec).indexOf("%1$s");
        cs2.setSpan(new StyleSpan(Typeface.BOLD), boldStart2, boldStart2 + bestTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView levelPopupTime = endDialog.findViewById(R.id.level_popup_time);
        levelPopupTime.setText(cs);
        TextView levelPopupDesire = endDialog.findViewById(R.id.level_popup_desire);
        levelPopupDesire.setText(cs2);
        // Three layouts: a signed-in player on a new level sees rating and coin rewards; a
        // signed-in player on a replay sees neither; a missing or anonymous user sees a prompt to
        // log in for coins.
        if (screen.auth.getCurrentUser() != null && !screen.auth.getCurrentUser().isAnonymous()) {
            if (screen.lastLevelPlayed != screen.dailyChallengeLevel) {
                String ratingText;
                // Same multiplier rule as ScoreSaveListener, so the rating shown matches the
                // rating added.
                if (screen.saveFlag > 1) {
                    ratingText = NumberFormat.getNumberInstance(Locale.getDefault()).format(screen.ratingReward * screen.saveFlag);
                } else {
                    ratingText = NumberFormat.getNumberInstance(Locale.getDefault()).format(screen.ratingReward);
                }
                String coinsText = NumberFormat.getNumberInstance(Locale.getDefault()).format(screen.coinReward);
                SpannableStringBuilder cs3 = new SpannableStringBuilder();
                cs3.append(screen.getString(R.string.level_end_rating, ratingText));
                int boldStart3 = screen.getString(R.string.level_end_rating).indexOf("%1$s");
                cs3.setSpan(new StyleSpan(Typeface.BOLD), boldStart3, boldStart3 + ratingText.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextView levelRatingText = endDialog.findViewById(R.id.level_end_rating);
                levelRatingText.setText(cs3);
                SpannableStringBuilder cs4 = new SpannableStringBuilder();
                cs4.append(screen.getString(R.string.level_end_coins, coinsText));
                int boldStart4 = screen.getString(R.string.level_end_coins).indexOf("%1$s");
                cs4.setSpan(new StyleSpan(Typeface.BOLD), boldStart4, boldStart4 + coinsText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextView levelCoinsText = endDialog.findViewById(R.id.level_end_coins);
                levelCoinsText.setText(cs4);
                levelPopupDesire.setPadding(0, 0, 0, screen.getResources().getDimensionPixelSize(R.dimen.dialog_padding));
                View levelPopupLogin = endDialog.findViewById(R.id.level_popup_login);
                levelPopupLogin.setVisibility(View.GONE);
            } else {
                View levelPopupTextContainer = endDialog.findViewById(R.id.level_popup_text_container);
                levelPopupTextContainer.setVisibility(View.GONE);
                levelPopupDesire.setPadding(0, 0, 0, screen.getResources().getDimensionPixelSize(R.dimen.dialog_padding));
                View levelPopupLogin = endDialog.findViewById(R.id.level_popup_login);
                levelPopupLogin.setVisibility(View.GONE);
            }
        } else {
            View levelPopupTextContainer = endDialog.findViewById(R.id.level_popup_text_container);
            levelPopupTextContainer.setVisibility(View.GONE);
            TextView levelPopupLogin = endDialog.findViewById(R.id.level_popup_login);
            levelPopupLogin.setText(screen.getString(R.string.login_coins));
        }
        // Not cancelable, so only its buttons close it.
        endDialog.setCancelable(false);
        TypedValue typedValue = new TypedValue();
        // single_dialog_size is read as a plain float factor that multiplies each button's current
        // pixel text size.
        screen.getResources().getValue(R.dimen.single_dialog_size, typedValue, true);
        float scale = typedValue.getFloat();
        TextView continueButton = endDialog.findViewById(R.id.dialog_button_one);
        continueButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, continueButton.getTextSize() * scale);
        continueButton.setText(screen.getString(R.string.next));
        continueButton.setOnClickListener(new ResultContinueClickListener(this));
        TextView exitButton = endDialog.findViewById(R.id.dialog_button_two);
        exitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, exitButton.getTextSize() * scale);
        exitButton.setText(screen.getString(R.string.ingame_exit));
        exitButton.setOnClickListener(new ResultExitClickListener(this));
        TextView submitButton = endDialog.findViewById(R.id.dialog_submit);
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, submitButton.getTextSize() * scale);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setText(screen.getString(R.string.daily_result_submit));
        submitButton.setOnClickListener(new ResultSubmitClickListener(this));
        // The dialog and its sound are skipped once the screen is finishing, but the saving below
        // still runs.
        if (!screen.isFinishing()) {
            if (screen.soundOn && screen.serviceBound && screen.musicService != null) {
                screen.musicService.playSound(R.raw.music_level);
            }
            endDialog.show();
            screen.dialogShowing = true;
        }
        // Nothing is saved for missing or anonymous users or for a replay that did not beat the
        // best, so advancing is allowed at once. Otherwise canAdvance stays false until the save
        // chain sets it.
        if (screen.auth.getCurrentUser() == null || screen.auth.getCurrentUser().isAnonymous()) {
            canAdvance = true;
        } else if (screen.lastLevelPlayed == screen.dailyChallengeLevel && finishTime >= screen.lastLevelBestTime) {
            canAdvance = true;
        } else {
            saveDailyProgress();
        }
        screen.analytics.logDailyChallenge(screen.gameMode, "end", screen.dailyChallengeLevel,
                finishTime, screen.rankStatus, screen.gamesInARow);
    }

    /**
     * Shows the leaderboard place. rank is one-based and indexes rank_titles as rank - 1, so rank
     * 1 reads the first title and also gets the first-place button text.
     */
    void showRankDialog(int rank) {
        Dialog rankDialog = new Dialog(screen.context, R.style.LevelEnd);
        rankDialog.setContentView(R.layout.daily_rank);
        TextView title = rankDialog.findViewById(R.id.level_popup_title);
        title.setText(screen.getString(R.string.daily_rank_title));
        String[] rankTitles = screen.getResources().getStringArray(R.array.rank_titles);
        String rankText = rankTitles[rank - 1];
        int boldStart = screen.getString(R.string.daily_rank_desc).indexOf("%1$s");
        SpannableStringBuilder cs = new SpannableStringBuilder(screen.getString(R.string.daily_rank_desc, rankText));
        cs.setSpan(new StyleSpan(Typeface.BOLD), boldStart, boldStart + rankText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView dailyRankDesc = rankDialog.findViewById(R.id.connection_desc);
        dailyRankDesc.setText(cs);
        // Cancelable, unlike the other dialogs here, and its button just dismisses it.
        rankDialog.setCancelable(true);
        String button1Text;
        if (rank == 1) {
            button1Text = screen.getString(R.string.daily_first_rank);
        } else {
            button1Text = screen.getString(R.string.daily_try_again);
        }
        TextView button1 = rankDialog.findViewById(R.id.dialog_button_one);
        button1.setText(button1Text);
        button1.setOnClickListener(new DismissClickListener2(this, rankDialog));
        if (!screen.isFinishing()) {
            rankDialog.show();
        }
    }

    /**
     * fromMethod names the failing step: 1 for the progress write, 2 for the leaderboard write and
     * 3 for the leaderboard read. It is joined before the database error code, so step 2 with code
     * -4 shows "2-4". Any open retry dialog is closed first.
     */
    final void showSaveTimeDialog(int errorCode, int fromMethod) {
        if (retryDialog != null && retryDialog.isShowing() && !screen.isFinishing()) {
            retryDialog.dismiss();
        }
        String errorCodeAnalytics = String.valueOf(fromMethod) + String.valueOf(errorCode);
        Dialog connectionErrorDialog = new Dialog(screen.context, R.style.ConnectionError);
        connectionErrorDialog.setContentView(R.layout.connection_error);
        TextView title = connectionErrorDialog.findViewById(R.id.level_popup_title);
        title.setText(screen.getString(R.string.network_start_title));
        TextView errorDetail = connectionErrorDialog.findViewById(R.id.error_detail);
        String codeString = screen.getString(R.string.daily_error_code, errorCodeAnalytics);
        errorDetail.setText(codeString);
        TextView connectionDesc = connectionErrorDialog.findViewById(R.id.connection_desc);
        connectionDesc.setText(screen.getString(R.string.network_start_desc));
        connectionErrorDialog.setCancelable(false);

        TextView button1 = connectionErrorDialog.findViewById(R.id.dialog_button_one);
        button1.setText(screen.getString(R.string.daily_button_retry));

        // Retry writes the progress again from the start of the chain; exit finishes the screen.
        button1.setOnClickListener(new RetryDialogClickListener(this, connectionErrorDialog));

        TextView button2 = connectionErrorDialog.findViewById(R.id.dialog_button_two);
        button2.setText(screen.getString(R.string.ingame_below_exit));

        button2.setOnClickListener(new ExitDialogClickListener(this, connectionErrorDialog));

        if (!screen.isFinishing()) {
            connectionErrorDialog.show();
        }
        // Logged even when the screen is finishing and the dialog is not shown.
        screen.analytics.logErrorDialog("saving_time", errorCodeAnalytics);
    }

    /**
     * isAttempting chooses what the button does: true loads a level and false finishes the screen.
     * The dialog cannot be cancelled and stays open until a save callback dismisses it or the
     * button is pressed.
     */
    void showRetryDialog(boolean isAttempting) {
        retryDialog = new Dialog(screen.context, R.style.LevelEnd);
        retryDialog.setContentView(R.layout.daily_retry);
        TextView contentText = retryDialog.findViewById(R.id.connection_desc);
        contentText.setText(screen.getString(R.string.daily_retry_desc));
        TextView button = retryDialog.findViewById(R.id.dialog_button_one);
        retryDialog.setCancelable(false);
        String buttonString;
        if (isAttempting) {
            buttonString = screen.getString(R.string.daily_retry_again);
        } else {
            buttonString = screen.getString(R.string.ingame_below_exit);
        }
        button.setText(buttonString);
        button.setOnClickListener(new DialogActionClickListener(this, isAttempting));
        if (!screen.isFinishing()) {
            retryDialog.show();
        }
    }

    /**
     * Writes last_level_played and last_level_time under the user's daily_challenge node;
     * ScoreSaveListener continues from the result.
     */
    final void saveDailyProgress() {
        Map<String, Object> newProgress = new HashMap<>();
        newProgress.put("last_level_played", screen.dailyChallengeLevel);
        newProgress.put("last_level_time", elapsedTime);
        screen.database.child("users/uid/" + screen.userId + "/daily_challenge").updateChildren(newProgress, new ScoreSaveListener(this));
    }
}
