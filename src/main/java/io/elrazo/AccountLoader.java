/*
 * Loads the data the account screen needs by starting four one-shot database reads at once behind
 * a progress dialog that cannot be dismissed, then opens MyAccountScreen with the results. Each
 * read's listener writes its values into this object's fields and sets its loaded flag. Whichever
 * listener finds all four flags set dismisses the dialog and calls launchAccountScreen. The shared
 * finished array lets the dialog's cancel button make the listeners that check it drop later
 * results, and the failed flag limits several failing reads to one error message.
 */
package io.elrazo;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

class AccountLoader {

    final VersusScreen screen;

    /**
     * These values are copied into the intent extras by launchAccountScreen; coins and
     * userTotalCharacters are filled by UserPropertiesListener.
     */
    long coins;
    int totalCharacters;
    int userTotalCharacters;
    long characterPrice;
    /**
     * timestampUp and code come from AccountVersionListener and decide in reportError whether the
     * screen opens; shopTimestampUp and shopVersionCode come from ShopVersionListener and are only
     * forwarded as extras.
     */
    long timestampUp;
    long shopTimestampUp;
    int code;
    int shopVersionCode;

    /**
     * One flag per read; the account screen opens only once all four are true, whichever read
     * finishes last.
     */
    boolean coinsLoaded;
    boolean accountVersionLoaded;
    boolean shopLoaded;
    boolean shopCharactersLoaded;

    /**
     * Set by the first read that is cancelled, so a second failing read shows no further error.
     */
    boolean failed;

    AccountLoader(VersusScreen screen) {
        this.screen = screen;

        timestampUp = 0;
        shopTimestampUp = 0;
        code = 0;
        shopVersionCode = 0;

        coinsLoaded = false;
        accountVersionLoaded = false;
        shopLoaded = false;
        shopCharactersLoaded = false;

        failed = false;
    }

    final void loadAccount() {
        // cleanUp and leaveGame run first, so the game is torn down before the dialog appears.
        screen.cleanUp();
        screen.leaveGame();

        final Dialog dialog = new Dialog(screen.context, R.style.TransparentDialog2);
        // A one-element array so the cancel button and the read listeners share one mutable flag;
        // once it is true, those listeners return without touching the dialog.
        final boolean[] finished = {false};

        dialog.setContentView(R.layout.dialog_progress);
        final TextView progressView = dialog.findViewById(R.id.progressView);
        progressView.setText(screen.getString(R.string.loading_account));

        TextView cancelView = dialog.findViewById(R.id.continueView);
        // Back press cannot close the dialog; the only way out is the cancel button, which
        // finishes the screen.
        dialog.setCancelable(false);
        cancelView.setText(screen.getString(R.string.dialog_btn_cancel));
        cancelView.setOnClickListener(new FinishClickListener2(this, finished, dialog));

        // Showing the dialog is skipped on a finishing activity, but the reads below start either
        // way.
        if (!screen.isFinishing()) {
            dialog.show();
        }
        // The four reads are issued together and may complete in any order; each listener checks
        // all four flags, so the last one to arrive launches the screen.
        screen.rootRef.child("users/uid/" + screen.myUid + "/properties")
                .addListenerForSingleValueEvent(new UserPropertiesListener(this, finished, dialog));

        screen.rootRef.child("version_codes/accounts")
                .addListenerForSingleValueEvent(new AccountVersionListener(this, finished, dialog));

        screen.rootRef.child("version_codes/shop")
                .addListenerForSingleValueEvent(new ShopVersionListener(this, finished, dialog));

        screen.rootRef.child("shop/characters")
                .addListenerForSingleValueEvent(new ShopCharactersListener(this, finished, dialog));
    }

    // Returns false only for codes 1..9, which allow opening the account screen
    private boolean reportError(int code, long timestampUp, String text) {
        // Example: code 12 shows the update-required message, 0 shows the plain unavailable
        // message, and -1 shows the unavailable-until message built from text and timestampUp.
        boolean errorHandled = false;

        if (code > 0) {
            if (9 < code) {
                errorHandled = true;
                screen.gameSounds.showUpdateRequired();
            }
        } else {
            if (code == 0) {
                errorHandled = true;
                screen.gameSounds.showUnavailable();
            } else {
                errorHandled = true;
                screen.gameSounds.showUnavailableUntil(text, timestampUp);
            }
        }
        return errorHandled;
    }

    final void launchAccountScreen() {
        // A missing account code was stored as 10 by AccountVersionListener, so it lands in the
        // update-required branch here rather than opening the screen.
        if (!reportError(code, timestampUp, screen.getString(R.string.app_version_error))) {
            if (screen.musicService != null) {
                screen.musicService.playTrack(1);
            }

            Intent intent = new Intent(screen.context, MyAccountScreen.class);
            intent.putExtra("userName", screen.myUserName);
            intent.putExtra("firstName", "");
            intent.putExtra("chatName", screen.myChatName);
            intent.putExtra("userCharacter", screen.myCharacter);
            intent.putExtra("userRating", screen.myRating);
            intent.putExtra("userCoins", coins);
            intent.putExtra("totalCharacters", totalCharacters);
            intent.putExtra("userTotalCharacters", userTotalCharacters);
            intent.putExtra("characterPrice", characterPrice);
            intent.putExtra("shopVersionCode", shopVersionCode);
            intent.putExtra("shopVersionCodeTimestampUp", shopTimestampUp);
            // With CLEAR_TOP and the finish() below, MyAccountScreen takes this screen's place;
            // pausedByUser is set before startActivity so it is already true when this screen
            // pauses.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            screen.pausedByUser = true;
            screen.startActivity(intent);
            screen.finish();
        }
    }
}
