package io.elrazo;

/**
 * Last played level listener
 */
class LastPlayedListener implements com.google.firebase.database.t
{
    final MainScreen screen;

    LastPlayedListener(MainScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void a(com.google.firebase.database.b snapshot)
    {
        // Both values must exist; otherwise both reset to 0 together.
        if(snapshot.a("last_level_played").a(Integer.class) != null
                && snapshot.a("last_level_time").a(Integer.class) != null)
        {
            screen.pendingCharacter = snapshot.a("last_level_played").a(Integer.class);
            screen.pendingTotal = snapshot.a("last_level_time").a(Integer.class);
        }
        else
        {
            screen.pendingCharacter = 0;
            screen.pendingTotal = 0;
        }
    }

    @Override
    public void a(com.google.firebase.database.c error)
    {

    }
}
