/*
 * Builds the shop's character list from a database node. Each child key is parsed as a character
 * number and appended to the screen's items, the list is reversed, and an ImageAdapter wired to
 * ShopItemSelectListener is set on the skin list. The progress view is then hidden. When more
 * characters exist than the user owns, the container also gets the touch listener and a reload
 * click listener. A cancelled read detaches the screen's listeners.
 */
package io.elrazo;

import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Collections;

import io.elrazo.adapters.ImageAdapter;

class ShopListLoadListener implements ValueEventListener {

    final ShopScreen screen;
    final View.OnTouchListener listener;

    ShopListLoadListener(ShopScreen screen, View.OnTouchListener listener) {
        this.screen = screen;
        this.listener = listener;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        //add characters to user list
        for(DataSnapshot child : dataSnapshot.getChildren()){
            // Keys must be integer strings; any other key makes Integer.parseInt throw
            // NumberFormatException.
            screen.items.add(Integer.parseInt(child.getKey()));
        }

        // Example: children delivered as 1, 2, 5 become items 5, 2, 1.
        Collections.reverse(screen.items);

        //create character adapter with current skin
        screen.characterAdapter = new ImageAdapter(screen.context, screen.items, screen.userCharacter, new ShopItemSelectListener(this));
        screen.skinList.setAdapter(screen.characterAdapter);

        //hide progress
        screen.findViewById(R.id.progress).setVisibility(View.GONE);

        // If the user already owns every character, the container gets no touch or reload
        // handling.
        if(screen.totalCharacters > screen.userTotalCharacters) {
            screen.container.setOnTouchListener(listener);
            screen.container.setOnClickListener(new ReloadClickListener(this));
        }

    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        screen.detachListeners();
    }

}
