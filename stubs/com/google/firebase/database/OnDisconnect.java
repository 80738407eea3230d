/*
 * Stand-in for Firebase Realtime Database's com.google.firebase.database.OnDisconnect, which can't be had here:
 * writes the server makes when this client disconnects. The stand-in never disconnects, so they never run.
 */
package com.google.firebase.database;

import java.util.Map;

public class OnDisconnect {

    public void setValue(Object value) {
    }

    public void updateChildren(Map<String, Object> update) {
    }
}
