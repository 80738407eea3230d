/*
 * Continues a room cleanup after a database write completes. On success it reads cleanupRef once
 * and hands this object, with all the context it carries, to InviteEventListener. On failure it
 * only clears activity.lastKey.
 */
package io.elrazo.listeners;

class RoomCleanupListener implements com.google.firebase.database.DatabaseReference.CompletionListener {
    final InviteManager activity;
    final com.google.firebase.database.DatabaseReference cleanupRef;
    final long roomTimestamp;
    final com.google.firebase.database.DataSnapshot snapshot;
    final String roomKey;
    final boolean isPrivate;
    final com.google.firebase.database.DatabaseReference[] refsToRemove;
    final com.google.firebase.database.ValueEventListener[] listenersToRemove;
    final com.google.firebase.database.DatabaseReference[] secondaryRefs;
    final com.google.firebase.database.ChildEventListener[] queries;
    final String roomPath;

    /**
     * Every value is only stored here; onComplete reads only cleanupRef, and the rest travel with
     * this object to InviteEventListener.
     */
    RoomCleanupListener(InviteManager activity, com.google.firebase.database.DatabaseReference cleanupRef, long roomTimestamp, com.google.firebase.database.DataSnapshot snapshot, String roomKey, boolean isPrivate, com.google.firebase.database.DatabaseReference[] refsToRemove, com.google.firebase.database.ValueEventListener[] listenersToRemove, com.google.firebase.database.DatabaseReference[] secondaryRefs, com.google.firebase.database.ChildEventListener[] queries, String roomPath) {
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
    public void onComplete(com.google.firebase.database.DatabaseError databaseError, com.google.firebase.database.DatabaseReference databaseReference) {
        // The follow-up read happens only after a successful write.
        if (databaseError == null) {
            cleanupRef.addListenerForSingleValueEvent(new InviteEventListener(this));
        } else {
            activity.lastKey = "";
        }
    }
}
