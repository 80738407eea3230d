/*
 * Reads the level count of each difficulty from its level child into four main-screen fields:
 * easy, normal, hard and extreme, in that order.
 */
package io.elrazo;

/**
 * Levels query listener
 */
class LevelsListener implements com.google.firebase.database.ValueEventListener
{
    final MainScreen screen;

    LevelsListener(MainScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot snapshot)
    {
        // Slash-separated paths read nested children, so "easy/level" is the level child under
        // easy.
        screen.firstCount = snapshot.child("easy/level").getValue(Integer.class);
        screen.secondCount = snapshot.child("normal/level").getValue(Integer.class);
        screen.thirdCount = snapshot.child("hard/level").getValue(Integer.class);
        screen.fourthCount = snapshot.child("extreme/level").getValue(Integer.class);
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError error)
    {

    }
}
