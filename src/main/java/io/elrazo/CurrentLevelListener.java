/*
 * Copies the daily challenge's current level number and time zone from a database snapshot into
 * main-screen fields each time the watched node changes.
 */
package io.elrazo;

/**
 * Current level query listener
 */
class CurrentLevelListener implements com.google.firebase.database.ValueEventListener
{
    final MainScreen screen;

    CurrentLevelListener(MainScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot snapshot)
    {
        // Both children come from the same snapshot, so level and time zone are replaced together
        // on every change.
        screen.dailyChallengeLevel = snapshot.child("current_level").getValue(Integer.class);
        screen.dailyChallengeTimeZone = snapshot.child("time_zone").getValue(String.class);
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError error)
    {

    }
}
