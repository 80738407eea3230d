package io.elrazo;

/**
 * Forwards the snapshot to the room listener
 */
class UserStatsUploadListener implements com.google.firebase.database.t
{
    final MainScreen screen;

    UserStatsUploadListener(MainScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void a(com.google.firebase.database.b snapshot)
    {
        // roomListener is not null-checked here, so this listener must only run after it is set.
        screen.roomListener.handleSnapshot(snapshot, screen.userId, screen.userCharacter, screen
                .userRating, screen.userName, screen.chatName, null, null, null, null, null, false);
    }

    @Override
    public void a(com.google.firebase.database.c error)
    {

    }
}
