/*
 * Copies the "rating" and "coins" children of each snapshot into screen.gameRating and
 * screen.gameCoins, overwriting both on every change. Cancellation is ignored, so the fields keep
 * their previous values.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

// Reads the player's rating and coins
class RatingAndCoinsListener implements ValueEventListener {
  final VersusScreen screen;

  RatingAndCoinsListener(VersusScreen screen) {
    this.screen = screen;
  }

  @Override
  public void onDataChange(DataSnapshot dataSnapshot) {
    screen.gameRating = dataSnapshot.child("rating").getValue(Integer.class);
    screen.gameCoins = dataSnapshot.child("coins").getValue(Integer.class);
  }

  @Override
  public void onCancelled(DatabaseError databaseError) {}
}
