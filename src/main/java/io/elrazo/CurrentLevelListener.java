package io.elrazo;

/**
 * Current level query listener
 */
class CurrentLevelListener implements com.google.firebase.database.t
{
    final MainScreen screen;

    CurrentLevelListener(MainScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void a(com.google.firebase.database.b snapshot)
    {
        // Either field may be null when its node is missing.
        screen.pendingMaxPlayers = snapshot.a("current_level").a(Integer.class);
        screen.pendingChatName = snapshot.a("time_zone").a(String.class);
    }

    @Override
    public void a(com.google.firebase.database.c error)
    {

    }
}
