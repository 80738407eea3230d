/*
 * Watches the shared level entry and ends the round once the stored level passes the level this
 * screen is playing. It then deactivates the screen, titles it with the winner and opens the game
 * end dialog.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class WinnerLevelListener implements ValueEventListener {

    final PlayScreen screen;

    WinnerLevelListener(PlayScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // A missing "level" child leaves nothing to compare, as unboxing it would throw.
        if (dataSnapshot.child("level").getValue() == null) return;
        // levelIndex also decides whether PositionCheckListener writes the next level.
        screen.levelIndex = dataSnapshot.child("level").getValue(Integer.class);

        // Example: while playing level 4, a stored level of 5 ends the round, but a stored 4
        // leaves it running.
        if(screen.levelIndex > screen.level){
            screen.active = false;

            String winner = dataSnapshot.child("p_winner").getValue(String.class);

            //set title
            if(winner != null) {
                // An empty winner is shown using the text_you string. A null winner leaves the
                // title unchanged, and null is passed to the dialog.
                if (winner.length() == 0) {
                    screen.levelTitleView.setText(screen.getString(R.string.text_finish, screen.getString(R.string.text_you)));
                } else {
                    screen.levelTitleView.setText(screen.getString(R.string.text_finish, winner));
                }
            }

            screen.showGameEndDialog(false, false, winner);
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {}
}
