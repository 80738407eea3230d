/*
 * Stand-in for Firebase Realtime Database's com.google.firebase.database.Query, which can't be had here:
 * the children of a location, ordered by key or by a child's value and limited, as the listeners see them.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private List<String> orderBy;
    private int first;
    private int last;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = Collections.unmodifiableList(path);
    }

    private Query copy() {
        Query query = new Query(database, path);
        query.orderBy = orderBy;
        query.first = first;
        query.last = last;
        return query;
    }

    /**
     * Firebase throws when a query is given a second orderBy call, but in this stub each later
     * order simply replaces the earlier one.
     */
    public Query orderByChild(String child) {
        Query query = copy();
        query.orderBy = FirebaseDatabase.segments(child);
        return query;
    }

    public Query orderByKey() {
        Query query = copy();
        query.orderBy = null;
        return query;
    }

    /**
     * Firebase refuses a limit below 1 and refuses a second limit on a query; this stub keeps any
     * value, treats 0 or less as no limit in snapshot, and applies a first limit and then a last
     * limit when both are set.
     */
    public Query limitToFirst(int limit) {
        Query query = copy();
        query.first = limit;
        return query;
    }

    public Query limitToLast(int limit) {
        Query query = copy();
        query.last = limit;
        return query;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.listen(this, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot = snapshot();
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unlisten(this, listener);
    }

    /** The data here now, its children in this query's order and limits. */
    DataSnapshot snapshot() {
        DatabaseReference ref = new DatabaseReference(database, path);
        Object value = database.get(path);
        if (!(value instanceof Map) || (orderBy == null && first == 0 && last == 0)) return new DataSnapshot(ref, value);
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) value).entrySet());
        if (orderBy != null) {
            Collections.sort(children, new Comparator<Map.Entry<String, Object>>() {
                @Override
                public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                    int order = compareValues(FirebaseDatabase.get(a.getValue(), orderBy), FirebaseDatabase.get(b.getValue(), orderBy));
                    return order != 0 ? order : FirebaseDatabase.KEY_ORDER.compare(a.getKey(), b.getKey());
                }
            });
        }
        if (first > 0) children = children.subList(0, Math.min(first, children.size()));
        if (last > 0) children = children.subList(Math.max(0, children.size() - last), children.size());
        Map<String, Object> selected = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) selected.put(child.getKey(), child.getValue());
        return new DataSnapshot(ref, selected.isEmpty() ? null : selected);
    }

    /** The server's order of values: none, false, true, numbers, strings, then objects. */
    private static int compareValues(Object a, Object b) {
        int rank = rank(a) - rank(b);
        if (rank != 0) return rank;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return (Boolean) value ? 2 : 1;
        if (value instanceof Number) return 3;
        if (value instanceof String) return 4;
        return 5;
    }
}
