/* Stand-in for Firebase Realtime Database's com.google.firebase.database.ValueEventListener, which can't be had here. */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
