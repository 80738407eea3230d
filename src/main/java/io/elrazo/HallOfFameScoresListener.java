/*
 * Hands each snapshot to the screen's invite manager. Along with it go the player's uid,
 * character, rating, name and chat name, plus the screen's references and event listeners. The
 * last four arguments are null, null, null and false.
 */
package io.elrazo;

/**
 * Forwards the snapshot to the screen's listener
 */
class HallOfFameScoresListener implements com.google.firebase.database.ValueEventListener
{
    final HallOfFameScreen screen;

    HallOfFameScoresListener(HallOfFameScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot snapshot)
    {
        screen.inviteManager.onGameSnapshot(snapshot, screen.uid, screen.userCharacter, screen.userRating,
                screen.userName, screen.chatName, screen.getReferences(), screen
                        .getEventListeners(), null, null, null, false);
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError error)
    {

    }
}
