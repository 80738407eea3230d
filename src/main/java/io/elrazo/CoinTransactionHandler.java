/*
 * Subtracts a price from the user's coin node inside a database transaction. When the transaction
 * completes, it picks a random locked character and records it on the user node. Locked ids are
 * every id from 100 to 100 + totalCharacters - 1, minus those already in screen.items. The
 * committed balance and the chosen id go to CharacterUnlockListener, which handles the user node
 * write. A failed transaction reports error stage 2, and an empty locked set reports stage 3.
 */
package io.elrazo;

import com.google.firebase.database.Transaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

class CoinTransactionHandler implements Transaction.Handler {

    /**
     * Supplies the ShopScreen and the progress dialog used by every later step.
     */
    final CoinsValueListener listener;
    /**
     * The price read by CoinsValueListener; it is subtracted from the balance and handed on for
     * error and local storage handling.
     */
    final long amount;

    CoinTransactionHandler(CoinsValueListener listener, long amount) {
        this.listener = listener;
        this.amount = amount;
    }

    @Override
    public com.google.firebase.database.Transaction.Result doTransaction(com.google.firebase.database.MutableData mutableData) {
        Long balance = mutableData.getValue(Long.class);
        // Firebase may call doTransaction with null when it has no cached value; returning the
        // data unchanged lets the transaction run again with the server value.
        if (balance == null) {
            return com.google.firebase.database.Transaction.success(mutableData);
        } else {
            long coins = balance;
            // There is no lower bound here: a balance of 100 with an amount of 250 is written as
            // -150.
            coins -= amount;
            mutableData.setValue(coins);
            return com.google.firebase.database.Transaction.success(mutableData);
        }
    }

    @Override
    public void onComplete(com.google.firebase.database.DatabaseError databaseError, boolean committed, com.google.firebase.database.DataSnapshot dataSnapshot) {
        if (databaseError != null) {
            if (!listener.screen.isFinishing()) {
                listener.dialog.dismiss();
                listener.screen.notificationHelper.showError(databaseError.getCode(), 2);
            }
        } else{
            // The snapshot holds the balance as committed, after the subtraction.
            long userCoins = dataSnapshot.getValue(Long.class);
            Map<Integer, Boolean> locked = new HashMap<>();//map with character ids as keys
            // Example: totalCharacters 30 gives ids 100 to 129 inclusive.
            int listSize = 100 + listener.screen.totalCharacters - 1;//last character id
            for (
                    int initialId = 100;//the first character id
                    initialId <= listSize;
                    initialId++) {
                locked.put(initialId, true);
            }
            // Removing every owned id leaves only locked ones; an id in items outside the range is
            // not in the map, so remove has no effect.
            for (Integer loadedCharacter : listener.screen.items) {
                //maps contains only locked characters
                locked.remove(loadedCharacter);
            }
            if (locked.size() == 0) {//all unlocked
                //Clicking is disabled after unlocking all skins, so this case is not expected
                if (!listener.screen.isFinishing()) {
                    listener.dialog.dismiss();
                    listener.screen.notificationHelper.showError(0, 3);
                    // Receives the same amount the transaction subtracted.
                    listener.screen.loadCoins(amount);
                }
            } else {
                ArrayList<Integer> lockedArr = new ArrayList<>(locked.keySet());
                Random rand = new Random();
                // nextInt(size) returns an index from 0 to size - 1, and this branch runs only
                // when size is at least 1.
                int charId = lockedArr.get(rand.nextInt(lockedArr.size()));//select random character
                Map<String, Object> newItems = new HashMap<>();
                // Both paths get userTotalCharacters + 1, so the character's value is its place in
                // unlock order and equals the new total. One updateChildren call writes both.
                newItems.put("skins/characters/" + charId, listener.screen.userTotalCharacters + 1);
                newItems.put("properties/total_characters", listener.screen.userTotalCharacters + 1);
                //update unlocked character and total characters in data base
                com.google.firebase.database.DatabaseReference userRef = listener.screen.rootRef.child("users/uid/" + listener.screen.userId);
                // The post-transaction balance, not the value read before it, is what
                // CharacterUnlockListener will display.
                userRef.updateChildren(newItems, new CharacterUnlockListener(this, charId, userCoins));
            }
        }
    }
}
