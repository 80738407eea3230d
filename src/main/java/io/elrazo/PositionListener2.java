/*
 * Listens to the position entry and updates the play screen. When the position lands on the maze
 * goal, it enters the mock state, hides the controls behind the loading view and writes 1 to the
 * user's mock flag; MockPositionCompletionListener continues from there. Leaving the goal while in
 * the mock state restores the controls. Each update with a mover name also titles the screen, and
 * the first such update outside the mock state shows the controls once.
 */
package io.elrazo;

import android.view.View;
import android.widget.LinearLayout;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class PositionListener2 implements ValueEventListener {

    final PlayScreen screen;
    final LinearLayout layout;

    PositionListener2(PlayScreen screen, LinearLayout layout) {
        this.screen = screen;
        this.layout = layout;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        //see if on mock spot
        int posX = dataSnapshot.child("posX").getValue(Integer.class);
        // Both coordinates must be present, since unboxing a null child throws.
        int posY = dataSnapshot.child("posY").getValue(Integer.class);

        if (screen.mazeView.isGoal(posX, posY)) {
            //player on mock spot
            screen.isMock = true;
            layout.setVisibility(View.GONE);
            screen.loadingView.setVisibility(View.VISIBLE);

            screen.userRef.child("users/uid/" + screen.userId + "/mock")
                    .setValue(1, new MockPositionCompletionListener(this));
        } else if(screen.isMock) {
            // This runs only when the position is off the goal while isMock is still set.
            screen.isMock = false;

            screen.loadingView.setVisibility(View.GONE);
            if(screen.active) {
                layout.setVisibility(View.VISIBLE);
            }
        }


        screen.lastMoverName = dataSnapshot.child("name").getValue(String.class);
        if(screen.lastMoverName != null) {
            // An empty mover name is shown using the text_you string.
            if(screen.lastMoverName.length() == 0) {
                screen.levelTitleView.setText(screen.getString(R.string.text_finish, screen.getString(R.string.text_you)));
            } else {
                screen.levelTitleView.setText(screen.getString(R.string.text_finish, screen.lastMoverName));
            }

            //show the controls the first time a name arrives
            if (!screen.levelLoaded && !screen.isMock) {

                // An inactive screen keeps the controls hidden, but levelLoaded is still set, so
                // this block runs only once.
                if(screen.active) {
                    layout.setVisibility(View.VISIBLE);
                }
                screen.levelLoaded = true;
            }
        }

    }

    @Override
    public void onCancelled(DatabaseError databaseError) {}

}
