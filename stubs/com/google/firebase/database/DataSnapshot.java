/*
 * Stand-in for Firebase Realtime Database's com.google.firebase.database.DataSnapshot, which can't be had here:
 * the data at a location as it was when read; its children in the order of the query that read it.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), FirebaseDatabase.get(value, FirebaseDatabase.segments(path)));
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public boolean exists() {
        return value != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> child : ((Map<String, Object>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child(child.getKey()), child.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public String getKey() {
        return ref.getKey();
    }

    /**
     * Array-like data comes back as a Map here; Firebase returns it as a List.
     */
    public Object getValue() {
        return FirebaseDatabase.convert(value, Object.class);
    }

    /** Whole numbers are stored as Long; they are read as the Integer or Long asked for. */
    public <T> T getValue(Class<T> type) {
        return FirebaseDatabase.convert(value, type);
    }
}
