/* Stand-in for Firebase Realtime Database's com.google.firebase.database.ServerValue, which can't be had here. */
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    /** Written anywhere in a value, it is replaced by the clock's time in milliseconds. */
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
