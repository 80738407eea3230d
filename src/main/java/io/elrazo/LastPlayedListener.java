/*
 * Copies the last level played and its best time into the main screen, and sets both to 0 when
 * either child is missing.
 */
package io.elrazo;

/**
 * Last played level listener
 */
class LastPlayedListener implements com.google.firebase.database.ValueEventListener
{
    final MainScreen screen;

    LastPlayedListener(MainScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot snapshot)
    {
        // Both values must be present; one without the other resets both to 0, so level and time
        // always stay a matching pair.
        if(snapshot.child("last_level_played").getValue(Integer.class) != null
                && snapshot.child("last_level_time").getValue(Integer.class) != null)
        {
            screen.lastLevelPlayed = snapshot.child("last_level_played").getValue(Integer.class);
            screen.lastLevelBestTime = snapshot.child("last_level_time").getValue(Integer.class);
        }
        else
        {
            // 0 stands in for "no last level", and callers can test for it.
            screen.lastLevelPlayed = 0;
            screen.lastLevelBestTime = 0;
        }
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError error)
    {

    }
}
