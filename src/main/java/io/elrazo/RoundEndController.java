/*
 * Shows the dialog between versus rounds and moves the player into the next one. showRoundEnd logs
 * analytics and applies any deferred kick or inactivity limit, then builds the dialog and starts
 * CountdownRunnable2. In parallel, updatePlayer writes the player record; its completion triggers
 * LevelDownloadListener, and a successful download reaches DownloadSuccessListener, which stores
 * nextIntent and sets intentReady for the countdown to launch. All these callbacks share the
 * dismissed flag: once the player leaves or a step fails, later callbacks only remove the player's
 * room entry.
 */
package io.elrazo;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class RoundEndController {

    final VersusScreen screen;
    /**
     * handler and countdownRunnable are read by ContinueClickListener and the failure paths to
     * cancel pending ticks.
     */
    Handler handler;
    Dialog dialog;
    Runnable countdownRunnable;

    /**
     * Set by the continue button or a failure path; once it is true, the countdown stops and
     * download callbacks only remove this player's entry.
     */
    boolean dismissed;
    /**
     * Written by DownloadSuccessListener; the countdown launches nextIntent only when intentReady
     * is true.
     */
    boolean intentReady;
    Intent nextIntent;

    RoundEndController(VersusScreen screen) {
        this.screen = screen;

        dismissed = false;
        intentReady = false;
        nextIntent = null;

        handler = new Handler();
    }

    /**
     * Writes name, skin and rating into this player's room entry; the completion listener then
     * downloads level thisLevel, so the download never starts before the write has finished.
     */
    final void updatePlayer(final int thisLevel) {
        Map<String, Object> playerObject = new HashMap<>();
        playerObject.put("name", screen.chatName);
        playerObject.put("skin", screen.myCharacter);
        playerObject.put("rating", screen.myRating);

        DatabaseReference playerRef = screen.roomRef.child(screen.roomPath + "/players/" + screen.myUid);
        playerRef.updateChildren(playerObject, new LevelDownloadListener(this, thisLevel));
    }

    final void showRoundEnd(boolean isSpectator, boolean isPreview,
                            final String winnerName, final String winnerUid) {
        // Counter shared with CountdownRunnable2; 5 means five one-second ticks before the next
        // round can start.
        final int[] counter = {5};
        // Cleared so that an intent from an earlier round is not launched.
        nextIntent = null;

        // Nothing is shown if an exit was already handled or the game listener is listening.
        if (screen.exitHandled || (screen.gameListener != null) && (screen.gameListener.isListening())) {
            return;
        }
        if (screen.gameListener != null) {
            screen.gameListener.setOffline(true);
        }

        // wasPaused limits round-end analytics to one log for a playing user; spectators and
        // previews log nothing here.
        if (!isSpectator && !isPreview && !screen.wasPaused) {
            screen.wasPaused = true;

            // A finished-game spectator logs a spectator end, a reconnected player logs nothing,
            // and everyone else logs the level end with start time and outcome.
            if (screen.gameOver || screen.fromReconnect) {
                if (screen.gameOver) {
                    screen.analytics.logSpectator("versus", screen.gameMode, "end",
                            screen.level, screen.privateRoom, screen.observerCount,
                            screen.fromReconnect, screen.gamesInARow);
                }
            } else {
                screen.analytics.logLevelEnded("versus", screen.gameMode, screen.level, screen.startTime,
                        screen.privateRoom, screen.roundWon, screen.observerCount, screen.gamesInARow);
            }
        }

        // After analytics, nothing more happens if the activity is no longer active.
        if (!screen.activityActive) {
            return;
        }
        screen.gameEnding = true;
        // cleanUp runs before every branch below, including the kick paths.
        screen.cleanUp();

        // A kick deferred by KickListener is applied here. resultCode -1 shows the kicked message
        // with prizeAmount, and any other nonzero value goes through gameSounds.showUpdateRequired().
        if (screen.resultCode != 0) {
            screen.forfeited = true;

            if (screen.statusView.getVisibility() == View.VISIBLE) {
                screen.statusView.setVisibility(View.GONE);
            }
            if (screen.resultLayout.getVisibility() == View.VISIBLE) {
                screen.resultLayout.setVisibility(View.GONE);
            }
            if (screen.resultCode == -1) {
                screen.gameSounds.showUnavailableUntil(screen.getString(R.string.userInfo_kicked), screen.prizeAmount);
            } else {
                screen.gameSounds.showUpdateRequired();
            }
            return;
        }

        // Players idle for too many rounds in a row are removed; the limit depends on the mode
        if (!screen.movedSinceLastTurn && screen.gamesInactive >= 2) {
            boolean kickPlayer = false;

            if (screen.mode == 0) {
                if (screen.gamesInactive >= 23) {
                    kickPlayer = true;
                }
            } else if (screen.mode == 1) {
                if (screen.gamesInactive >= 6) {
                    kickPlayer = true;
                }
            } else if (screen.gamesInactive >= 2) {
                kickPlayer = true;
            }

            if (kickPlayer) {
                screen.forfeited = true;

                // The kicked dialog replaces the round-end dialog, and no player update or
                // download follows.
                screen.showKickedDialog();

                if (screen.resultLayout.getVisibility() == View.VISIBLE) {
                    screen.resultLayout.setVisibility(View.GONE);
                }
                if (screen.statusView.getVisibility() == View.VISIBLE) {
                    screen.statusView.setVisibility(View.GONE);
                }
                return;
            }
        }

        dialog = new Dialog(screen.context, R.style.TransparentDialog);
        dialog.setContentView(R.layout.dialog_round_end);

        final TextView numView = dialog.findViewById(R.id.numView);
        TextView instr1View = dialog.findViewById(R.id.instr1View);
        instr1View.setVisibility(View.GONE);

        TextView taskView = dialog.findViewById(R.id.taskView);
        taskView.setText(screen.getString(R.string.dialog_get_ready));

        final TextView continueView = dialog.findViewById(R.id.continueView);
        final TextView titleView = dialog.findViewById(R.id.titleView);

        // The number starts at 5 and drops by one with each countdown tick.
        numView.setText(String.valueOf(counter[0]));
        dialog.setCancelable(false);
        continueView.setText(screen.getString(R.string.btn_play_again));

        // The winner icon shows only when a winner uid is known and the players adapter has an
        // image for it; with no uid, the icon is hidden.
        if (winnerUid != null) {
            Bitmap winnerIcon = screen.playersAdapter.getImage(winnerUid);
            if (winnerIcon != null) {
                ImageView winnerIconView = dialog.findViewById(R.id.winnerIconView);
                winnerIconView.setVisibility(View.VISIBLE);
                winnerIconView.setImageBitmap(winnerIcon);
            }
        } else {
            View winnerIconView = dialog.findViewById(R.id.winnerIconView);
            winnerIconView.setVisibility(View.GONE);
        }

        if (screen.roundWon) {
            titleView.setText(screen.getString(R.string.dialog_invite_offline_title));
            // Both amounts must be positive for the position block to be shown; otherwise it
            // is hidden.
            if ((screen.ratingWon <= 0) || (screen.coinsWon <= 0)) {
                View posLayout = dialog.findViewById(R.id.posLayout);
                posLayout.setVisibility(View.GONE);
            } else {
                NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
                String xStr = numberFormat.format(screen.ratingWon);
                String yStr = numberFormat.format(screen.coinsWon);

                TextView leftView = dialog.findViewById(R.id.leftView);
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(screen.getString(R.string.dialog_position_left, xStr));

                // The bold span starts where the placeholder sits in the raw template, which is
                // where the formatted number begins; the left span covers the number plus three
                // more characters, and the right span below covers only the number.
                int idx = screen.getString(R.string.dialog_position_left).indexOf("%1$s");
                ssb.setSpan(new StyleSpan(Typeface.BOLD),
                        idx, idx + xStr.length() + 3,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                leftView.setText(ssb);

                TextView rightView = dialog.findViewById(R.id.rightView);
                ssb = new SpannableStringBuilder();
                ssb.append(screen.getString(R.string.dialog_position_right, yStr));

                idx = screen.getString(R.string.dialog_position_right).indexOf("%1$s");
                ssb.setSpan(new StyleSpan(Typeface.BOLD),
                        idx, idx + yStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                rightView.setText(ssb);
            }
        } else {
            // A loser sees who won when the name is known; otherwise the title is hidden and the
            // task line gets top padding instead.
            if (winnerName != null) {
                titleView.setMaxLines(2);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setText(screen.getString(R.string.recovery_winner, winnerName));
            } else {
                titleView.setVisibility(View.GONE);

                taskView.setPadding(0, screen.getResources().getDimensionPixelSize(R.dimen.marginOne),
                        0, 0);
            }
            View posLayout = dialog.findViewById(R.id.posLayout);
            posLayout.setVisibility(View.GONE);
        }

        // A fresh Handler is made for this round; ContinueClickListener and the failure paths
        // cancel countdownRunnable on it.
        handler = new Handler();
        countdownRunnable = new CountdownRunnable2(this, counter, numView);

        continueView.setOnClickListener(new ContinueClickListener(this, winnerName, winnerUid));

        // On a finishing activity the sound, view hiding, dialog and first tick are all skipped,
        // but the player update below still runs.
        if (!screen.isFinishing()) {
            // A win and a loss play different sounds, only for a playing user with sound on and
            // the music service bound.
            if (!isSpectator && !isPreview && screen.soundOn &&
                    screen.serviceBound && screen.musicService != null) {
                if (screen.roundWon) {
                    screen.musicService.playSound(R.raw.duel_offline);
                } else {
                    screen.musicService.playSound(R.raw.playing_online);
                }
            }
            if (screen.statusView.getVisibility() == View.VISIBLE) {
                screen.statusView.setVisibility(View.GONE);
            }
            if (screen.resultLayout.getVisibility() == View.VISIBLE) {
                screen.resultLayout.setVisibility(View.GONE);
            }
            dialog.show();
            // The first tick runs after one second and changes the display from 5 to 4.
            handler.postDelayed(countdownRunnable, 1000);
        }

        // When gameOver is set, in public rooms and in previews, the player record is written
        // directly; otherwise the count is first lowered through DecrementTransactionHandler,
        // which then calls updatePlayer. Both paths pass maxRows, the level read from the game
        // state.
        if (screen.gameOver || !screen.privateRoom || isPreview) {
            updatePlayer(screen.maxRows);
        } else {
            screen.playerCountRef.runTransaction(new DecrementTransactionHandler(this));
        }
    }
}
