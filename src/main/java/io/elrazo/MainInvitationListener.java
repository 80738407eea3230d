/*
 * Hands each snapshot to the main screen's room listener together with the user's id, character,
 * rating, name and chat name. Every other argument is null except the final false.
 */
package io.elrazo;

/**
 * Forwards the snapshot to the room listener
 */
class MainInvitationListener implements com.google.firebase.database.ValueEventListener
{
    final MainScreen screen;

    MainInvitationListener(MainScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot snapshot)
    {
        screen.roomListener.onGameSnapshot(snapshot, screen.userId, screen.userCharacter, screen
                .userRating, screen.userName, screen.chatName, null, null, null, null, null, false);
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError error)
    {

    }
}
