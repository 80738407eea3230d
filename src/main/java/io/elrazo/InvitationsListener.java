package io.elrazo;

/**
 * Forwards the snapshot to the screen's listener
 */
class InvitationsListener implements com.google.firebase.database.ValueEventListener
{
    final InvitationsScreen screen;
    final int year, month;
    final String name, tag;

    InvitationsListener(InvitationsScreen screen, int year, int month, String name, String tag)
    {
        this.screen = screen;
        this.year = year;
        this.month = month;
        this.name = name;
        this.tag = tag;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot snapshot)
    {
        // Forwards the year, month, name and tag of this listener; the trailing arguments are
        // always null and false.
        screen.inviteManager.onGameSnapshot(snapshot, screen.uid, year, month, name, tag, screen.getReferences(),
                screen.getEventListeners(), null, null, null, false);
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError error)
    {

    }
}
