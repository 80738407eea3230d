/* Stand-in for Firebase Realtime Database's com.google.firebase.database.DatabaseError, which can't be had here. */
package com.google.firebase.database;

public class DatabaseError {
    static final int PERMISSION_DENIED = -3;

    private final int code;

    DatabaseError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
