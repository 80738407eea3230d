/*
 * Decides whether a finished daily time earns a place on the day's leaderboard, read as at most
 * five entries ordered by time. If it does, it writes the player's name and time under their user
 * id. It hands the place, whether an entry must be dropped, and the last entry's key and time to
 * RankingWriteListener. When no place is won, it only lets the result flow advance.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

class RankingLoadListener implements ValueEventListener {
    final ScoreSaveListener owner;
    final String rootPath;

    RankingLoadListener(ScoreSaveListener owner, String rootPath) {
        this.owner = owner;
        this.rootPath = rootPath;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        int count = 0;
        int newPosition = 0;
        // Key and time of the last, slowest entry; these become the candidate for removal when the
        // board is full.
        String lastKey = "0";
        int lastTime = 0;
        boolean contained = false;
        boolean userListed = false;
        // The leaderboard holds the five best times; find where this time fits in.
        for (DataSnapshot entry: dataSnapshot.getChildren()) {
            count++;
            lastTime = entry.child("time").getValue(Integer.class);
            // Only a strictly faster time takes a slot, so equal times do not. With times 10, 20,
            // 30, 40, 50 and elapsedTime 25, newPosition is 3.
            if (owner.owner.elapsedTime < lastTime && !contained) {
                contained = true;
                newPosition = count;
            }
            if(entry.getKey().equals(owner.owner.screen.userId)) {
                userListed = true;
            }
            lastKey = entry.getKey();
        }
        // A board with fewer than five entries always takes the time, placed after the last one.
        if (!contained && count < 5) {
            contained = true;
            newPosition = count + 1;
        }
        if (contained) {
            // No removal is needed when the board had room or the player already had an entry,
            // because the write then adds or overwrites without going past five; otherwise the
            // slowest entry must go.
            boolean insertAsNew = userListed || count < 5;
            Map<String, Object> newRanking = new HashMap<>();
            newRanking.put("name", owner.owner.screen.chatName);
            newRanking.put("time", owner.owner.elapsedTime);
            owner.owner.screen.database.child(rootPath + "/" + owner.owner.screen.userId).updateChildren(newRanking, new RankingWriteListener(this, newPosition, insertAsNew, lastKey, lastTime));
        } else if(!owner.owner.userClosed) {
            owner.owner.canAdvance = true;
            if(owner.owner.retryDialog!=null && owner.owner.retryDialog.isShowing()){
                if(!owner.owner.screen.isFinishing()){
                    owner.owner.retryDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        if(!owner.owner.userClosed) {
            // Step code 3 marks the leaderboard read in the shown error code.
            owner.owner.showSaveTimeDialog(databaseError.getCode(), 3);
        }
    }
}
