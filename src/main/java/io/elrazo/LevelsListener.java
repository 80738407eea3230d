package io.elrazo;

/**
 * Levels query listener
 */
class LevelsListener implements com.google.firebase.database.t
{
    final MainScreen screen;

    LevelsListener(MainScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void a(com.google.firebase.database.b snapshot)
    {
        // A missing level node leaves the count null; unboxing into an int field would throw.
        screen.firstCount = snapshot.a("easy/level").a(Integer.class);
        screen.secondCount = snapshot.a("normal/level").a(Integer.class);
        screen.thirdCount = snapshot.a("hard/level").a(Integer.class);
        screen.fourthCount = snapshot.a("extreme/level").a(Integer.class);
    }

    @Override
    public void a(com.google.firebase.database.c error)
    {

    }
}
