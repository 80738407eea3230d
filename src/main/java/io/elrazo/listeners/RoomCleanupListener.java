package io.elrazo.listeners;

/**
 * After the room write finishes, attaches InviteEventListener to cleanupRef; on an error it clears
 * lastKey instead.
 */
class RoomCleanupListener implements com.google.firebase.database.e {
    final InviteManager activity;
    final com.google.firebase.database.d cleanupRef;
    final long roomTimestamp;
    final com.google.firebase.database.b snapshot;
    final String roomKey;
    final boolean isPrivate;
    final com.google.firebase.database.d[] refsToRemove;
    final com.google.firebase.database.t[] listenersToRemove;
    final com.google.firebase.database.d[] secondaryRefs;
    final com.google.firebase.database.a[] queries;
    final String roomPath;

    RoomCleanupListener(InviteManager activity, com.google.firebase.database.d cleanupRef, long roomTimestamp, com.google.firebase.database.b snapshot, String roomKey, boolean isPrivate, com.google.firebase.database.d[] refsToRemove, com.google.firebase.database.t[] listenersToRemove, com.google.firebase.database.d[] secondaryRefs, com.google.firebase.database.a[] queries, String roomPath) {
        this.activity = activity;
        this.cleanupRef = cleanupRef;
        this.roomTimestamp = roomTimestamp;
        this.snapshot = snapshot;
        this.roomKey = roomKey;
        this.isPrivate = isPrivate;
        this.refsToRemove = refsToRemove;
        this.listenersToRemove = listenersToRemove;
        this.secondaryRefs = secondaryRefs;
        this.queries = queries;
        this.roomPath = roomPath;
    }

    @Override
    public void a(com.google.firebase.database.c databaseError, com.google.firebase.database.d databaseReference) {
        if (databaseError == null) {
            cleanupRef.b(new InviteEventListener(this));
        } else {
            // An empty lastKey lets the same room be handled again later.
            activity.lastKey = "";
        }
    }
}
