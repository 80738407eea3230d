/*
 * Stand-in for Firebase Realtime Database's com.google.firebase.database.MutableData, which can't be had here:
 * the data a transaction handler reads and changes; its children share the transaction's value.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class MutableData {
    final Object[] value;
    private final List<String> path;

    MutableData(Object[] value, List<String> path) {
        this.value = value;
        this.path = path;
    }

    public MutableData child(String path) {
        List<String> childPath = new ArrayList<>(this.path);
        childPath.addAll(FirebaseDatabase.segments(path));
        return new MutableData(value, childPath);
    }

    public <T> T getValue(Class<T> type) {
        return FirebaseDatabase.convert(FirebaseDatabase.get(value[0], path), type);
    }

    public void setValue(Object value) {
        this.value[0] = FirebaseDatabase.with(this.value[0], path, 0, FirebaseDatabase.normalize(value));
    }
}
