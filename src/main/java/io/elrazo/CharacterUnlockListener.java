/*
 * Finishes a character purchase once the user node update started by CoinTransactionHandler
 * completes. On failure it closes the progress dialog, reports error stage 4 and passes the
 * deducted amount to loadCoins. On success it shows a pulsing result dialog and puts the new
 * character at the top of the skin grid. It then refreshes the character and coin counters and
 * copies the deduction into SharedPreferences. Once every character is owned, it stops the shop
 * container from reacting to taps. Everything it changes lives on the ShopScreen reached through
 * handler.listener.screen.
 */
package io.elrazo;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Locale;

class CharacterUnlockListener implements com.google.firebase.database.DatabaseReference.CompletionListener {

    /**
     * Gives access to the deducted amount and, through its listener, to the ShopScreen and the
     * progress dialog opened for this purchase.
     */
    final CoinTransactionHandler handler;
    /**
     * Id drawn at random from the locked ids by CoinTransactionHandler; it is inserted into items
     * and loaded into the reward image.
     */
    final int character;
    /**
     * Balance read from the committed transaction snapshot, i.e. the value after the price was
     * subtracted; shown as the new coin total on success.
     */
    final long coins;

    CharacterUnlockListener(CoinTransactionHandler handler, int character, long coins) {
        this.handler = handler;
        this.character = character;
        this.coins = coins;
    }

    @Override
    public void onComplete(com.google.firebase.database.DatabaseError databaseError, com.google.firebase.database.DatabaseReference databaseReference) {
        if (databaseError != null) {//coins has been deducted but character set isn't updated yet
            // Every branch is guarded so that dialogs and views of an activity that is already
            // closing are never touched.
            if (!handler.listener.screen.isFinishing()) {
                handler.listener.dialog.dismiss();
                // Stage 4 tells showError which step failed; loadCoins gets the same amount the
                // transaction already subtracted on the server.
                handler.listener.screen.notificationHelper.showError(databaseError.getCode(), 4);
                handler.listener.screen.loadCoins(handler.amount);
            }
        } else {
            if (!handler.listener.screen.isFinishing()) {
                // This result dialog is not shown here; it is handed to BodyLoadWithDialogTask
                // together with the progress dialog and the image view to fill.
                final Dialog dialog = new Dialog(handler.listener.screen.context, R.style.CustomAlertDialog);
                dialog.setContentView(R.layout.main_dialog);
                TextView title = dialog.findViewById(R.id.dialogTitle);
                title.setText(handler.listener.screen.getString(R.string.unlock_success));
                final ImageView rewardImg = dialog.findViewById(R.id.dialogImg);
                dialog.setCancelable(true);
                TextView btn = dialog.findViewById(R.id.dialogBtn);
                btn.setText(handler.listener.screen.getString(R.string.okay));
                //Scale animation for the image
                final ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(
                        rewardImg,
                        PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 1.2f, 1.0f),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 1.2f, 1.0f));
                // The pulse repeats without end, so the OK button and the cancel listener are the
                // only places it is stopped; each cycle scales 1.0 to 1.2 and back over 1200 ms.
                btn.setOnClickListener(new UnlockDialogClickListener(this, scaleAnim, dialog));
                dialog.setOnCancelListener(new UnlockDialogCancelListener(this, scaleAnim));
                scaleAnim.setDuration(1200);
                scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
                scaleAnim.setInterpolator(new LinearInterpolator());
                scaleAnim.start();
                //Increment the total
                handler.listener.screen.userTotalCharacters = handler.listener.screen.userTotalCharacters + 1;
                //Update the image dialog with the character
                BodyLoadWithDialogTask bodyLoadWithDialogTask = new BodyLoadWithDialogTask(
                        handler.listener.screen,
                        handler.listener.dialog,
                        rewardImg,
                        dialog,
                        character);
                // The count was incremented just above, before this task and the text update, so
                // it matches the userTotalCharacters + 1 that CoinTransactionHandler wrote to the
                // database.
                bodyLoadWithDialogTask.execute();
                //Add the new character to the skin list
                handler.listener.screen.items.add(0, character);
                //Update the grid view
                handler.listener.screen.characterAdapter.notifyItemInserted(0);
                // Adding to items at index 0 and notifying position 0 keeps the adapter in step
                // with its list; scrolling to 0 brings the new skin into view.
                handler.listener.screen.skinList.scrollToPosition(0);
                //Update text with the total unlocked
                handler.listener.screen.charactersText.setText(handler.listener.screen.getString(
                        R.string.limited_characters,
                        NumberFormat.getNumberInstance(Locale.getDefault())
                                .format(handler.listener.screen.userTotalCharacters),
                        NumberFormat.getNumberInstance(Locale.getDefault())
                                .format(handler.listener.screen.totalCharacters)));
                //Update coins with the value committed by the transaction handler
                handler.listener.screen.userCoins = coins;
                handler.listener.screen.coinsText.setText(
                        NumberFormat.getNumberInstance(Locale.getDefault())
                                .format(coins));
                //Update local storage
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(handler.listener.screen.context);
                // This local shadows the coins field and holds the stored balance, 1000 when the
                // key is absent. It is reduced by handler.amount apart from the server value shown
                // above, e.g. 1000 stored minus 250 gives 750.
                long coins = sharedPreferences.getLong("coins", 1000L);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putLong("coins", coins - handler.amount);
                editor.apply();
                // Checked after the increment: with totalCharacters 20 and 19 owned before this
                // purchase, the count becomes 20 and purchases are disabled.
                if (handler.listener.screen.userTotalCharacters == handler.listener.screen.totalCharacters) {
                    //Disable further purchases if there is no characters to unlock
                    handler.listener.screen.container.setOnTouchListener(new NoOpTouchListener(this));
                    // Clearing the click listener and clickability, together with a touch listener
                    // that returns false, leaves a tap on the container with no purchase action.
                    handler.listener.screen.container.setOnClickListener(null);
                    handler.listener.screen.container.setClickable(false);
                    //Update analytics
                    handler.listener.screen.progressTracker.unlockAllCharacters(handler.listener.screen.totalCharacters);
                } else {
                    //Storage still says all characters are unlocked
                    if (sharedPreferences.getBoolean("allCharactersUnlocked", false)) {
                        // Not everything is owned, but the stored flag still says so, so the
                        // tracker is asked to reset it.
                        handler.listener.screen.progressTracker.resetAllCharactersUnlocked();
                    }
                }
            }
        }
    }
}
