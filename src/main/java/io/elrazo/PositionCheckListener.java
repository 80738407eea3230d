/*
 * Checks, after the mock flag is stored, whether the recorded position for the current level lies
 * on the maze goal. On the goal it requests the next level, adding the winner's name when one is
 * recorded, and titles the screen with that name. Off the goal, or when the read is cancelled, it
 * clears isMock, hides the loading view and shows the controls if the screen is active.
 */
package io.elrazo;

import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

class PositionCheckListener implements ValueEventListener {

    final MockPositionCompletionListener owner;

    PositionCheckListener(MockPositionCompletionListener mockPositionCompletionListener) {
        owner = mockPositionCompletionListener;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        //see if exit
        int posX = dataSnapshot.child("posX").getValue(Integer.class);
        // Both posX and posY must be present, since unboxing a null coordinate throws.
        int posY = dataSnapshot.child("posY").getValue(Integer.class);

        if (owner.owner.screen.mazeView.isGoal(posX, posY)) {
            //player finished
            String winnerName = dataSnapshot.child("name").getValue(String.class);


            Map<String, Object> nextLevel = new HashMap<>();
            // Example: level 4 writes level 5, plus p_winner when a name is recorded.
            nextLevel.put("level", owner.owner.screen.level + 1);
            // An empty name is still stored; only a null name is left out.
            if(winnerName != null) {
                nextLevel.put("p_winner", winnerName);
            }

            //commit to next level in db
            if(owner.owner.screen.levelIndex <= owner.owner.screen.level && !owner.owner.screen.isFinishing()) { //only if we have not already!
                // levelIndex holds the stored level that WinnerLevelListener reads, so the write
                // runs only while that index has not passed this level and the screen is not
                // finishing.
                owner.owner.screen.currentLevelRef.updateChildren(nextLevel);
            }

            //set title
            if(winnerName != null) {
                // An empty name is shown using the text_you string.
                if (winnerName.length() == 0) {
                    owner.owner.screen.levelTitleView.setText(owner.owner.screen.getString(R.string.text_finish, owner.owner.screen.getString(R.string.text_you)));
                } else {
                    owner.owner.screen.levelTitleView.setText(owner.owner.screen.getString(R.string.text_finish, winnerName));
                }
            }
        } else {
            // On the goal the loading view stays visible; this branch alone ends the mock state
            // and brings back the controls.
            owner.owner.screen.isMock = false;
            owner.owner.screen.loadingView.setVisibility(View.GONE);
            if(owner.owner.screen.active) {
                owner.owner.layout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        owner.owner.screen.isMock = false;
        owner.owner.screen.loadingView.setVisibility(View.GONE);

        if(owner.owner.screen.active) {
            owner.owner.layout.setVisibility(View.VISIBLE);
        }
    }
}
