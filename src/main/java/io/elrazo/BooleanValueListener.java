/*
 * Copies a database Boolean into the shop screen's premium field on every change. A cancelled read
 * is ignored, so the field keeps its last value.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class BooleanValueListener implements ValueEventListener {

    final ShopScreen screen;

    BooleanValueListener(ShopScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        screen.premium = dataSnapshot.getValue(Boolean.class);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {}
}
