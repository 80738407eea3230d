/*
 * Completion of the leaderboard write. On failure it shows the save-error dialog with step code 2.
 * On success it allows advancing, closes any visible retry dialog, shows the rank dialog unless
 * the user already closed the result flow, and, when the board was full, removes the previous last
 * entry.
 */
package io.elrazo;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

class RankingWriteListener implements DatabaseReference.CompletionListener {
    final RankingLoadListener owner;
    /**
     * One-based place of the new time; showRankDialog uses it to pick rank_titles[position - 1].
     */
    final int position;
    final boolean insertAsNew;
    final String lastKey;
    /**
     * Time of the entry at lastKey, not the player's time; RankingRemoveTransaction deletes that
     * entry only if it still holds this value.
     */
    final int time;

    RankingWriteListener(RankingLoadListener owner, int position, boolean insertAsNew, String lastKey, int time) {
        this.owner = owner;
        this.position = position;
        this.insertAsNew = insertAsNew;
        this.lastKey = lastKey;
        this.time = time;
    }

    @Override
    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
        if (databaseError != null) {
            if(!owner.owner.owner.userClosed){
                owner.owner.owner.showSaveTimeDialog(databaseError.getCode(), 2);
            }
        } else {
            owner.owner.owner.canAdvance = true;
            if(owner.owner.owner.retryDialog!=null && owner.owner.owner.retryDialog.isShowing()){
                if(!owner.owner.owner.screen.isFinishing()){
                    owner.owner.owner.retryDialog.dismiss();
                }
            }
            if(!owner.owner.owner.userClosed) {
                owner.owner.owner.showRankDialog(position);
            }
            if(!insertAsNew){
                owner.owner.owner.screen.database.child(owner.rootPath + "/" + lastKey).runTransaction(new RankingRemoveTransaction(this));
            }
        }
    }
}
