package io.elrazo;

/**
 * Forwards the snapshot to the screen's listener
 */
class InvitationsListener implements com.google.firebase.database.ValueEventListener
{
    final InvitationsScreen screen;
    final int userCharacter, userRating;
    final String userName, chatName;

    InvitationsListener(InvitationsScreen screen, int userCharacter, int userRating, String userName, String chatName)
    {
        this.screen = screen;
        this.userCharacter = userCharacter;
        this.userRating = userRating;
        this.userName = userName;
        this.chatName = chatName;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot snapshot)
    {
        // Forwards the player's character, rating, name and chat name; the trailing arguments are
        // always null and false.
        screen.inviteManager.onGameSnapshot(snapshot, screen.uid, userCharacter, userRating, userName, chatName, screen.getReferences(),
                screen.getEventListeners(), null, null, null, false);
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError error)
    {

    }
}
