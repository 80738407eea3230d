/*
 * Keeps the player list in step with the room's players node while no rematch display is showing:
 * an added child records its id, raises the observer count and loads that player's character image
 * with name, rating and skin, and a removed child is handled after a short delay by
 * PlayerRemovalRunnable.
 */
package io.elrazo;

import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

class PlayerListChildListener implements ChildEventListener {
    final VersusScreen screen;
    final TextView nameView;
    final LinearLayout layout;

    PlayerListChildListener(VersusScreen screen, TextView nameView, LinearLayout layout) {
        this.screen = screen;
        this.nameView = nameView;
        this.layout = layout;
    }

    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
        if (!screen.shouldShowRematch) {
            String playerId = dataSnapshot.getKey();
            screen.knownPlayers.add(playerId);
            // This +1 is matched by the -1 in PlayerRemovalRunnable when the player leaves.
            VersusScreen.changeObserverCount(screen, 1, nameView, layout);
            String name = dataSnapshot.child("name").getValue(String.class);
            // public rooms show a default label for players without a name
            String displayName = !screen.privateRoom && name.equals("") ? screen.getString(2131755205) : screen.gameSounds.decode(name);
            new CharacterBitmapLoader(screen, playerId, displayName, dataSnapshot.child("rating").getValue(Integer.class),
                    dataSnapshot.child("skin").getValue(Integer.class)).execute(new Void[0]);
        }
    }

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {
        if (!screen.shouldShowRematch) {
            Handler handler = new Handler();
            // The runnable runs 100 ms later on the current thread's looper and checks the rematch
            // and finishing state again at that time.
            handler.postDelayed(new PlayerRemovalRunnable(this, dataSnapshot), 100);
        }
    }

    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String s) {
    }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String s) {
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
