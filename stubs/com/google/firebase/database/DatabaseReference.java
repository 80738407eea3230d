/*
 * Stand-in for Firebase Realtime Database's com.google.firebase.database.DatabaseReference, which can't be had here:
 * a location in one of FirebaseDatabase's in-memory trees, read and written in place.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    public DatabaseReference child(String path) {
        List<String> childPath = new ArrayList<>(this.path);
        childPath.addAll(FirebaseDatabase.segments(path));
        return new DatabaseReference(database, childPath);
    }

    public DatabaseReference push() {
        return child(FirebaseDatabase.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect();
    }

    public void setValue(Object value) {
        setValue(value, null);
    }

    public void setValue(Object value, CompletionListener listener) {
        Map<List<String>, Object> values = new LinkedHashMap<>();
        values.put(path, FirebaseDatabase.normalize(value));
        write(values, listener);
    }

    /** Each key is a path under here (it may hold several segments); each value replaces what is there, null deletes. */
    public void updateChildren(Map<String, Object> update) {
        updateChildren(update, null);
    }

    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        Map<List<String>, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            values.put(child(entry.getKey()).path, FirebaseDatabase.normalize(entry.getValue()));
        }
        write(values, listener);
    }

    /**
     * Runs the handler on the main looper with the data here now, then writes what it returns unless it aborts.
     * An error is reported, as the real one documents, with a null snapshot.
     */
    public void runTransaction(final Transaction.Handler handler) {
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                // The handler runs once, with the stored data; Firebase may first pass null and
                // run it again.
                MutableData data = new MutableData(new Object[] {database.get(path)}, Collections.<String>emptyList());
                Transaction.Result result = handler.doTransaction(data);
                DatabaseError error = FirebaseDatabase.takeTransactionError();
                if (result.success && error == null) {
                    error = database.write(Collections.singletonMap(path, result.data.value[0]));
                }
                final DatabaseError finalError = error;
                final boolean committed = result.success && error == null;
                final DataSnapshot snapshot = error == null ? new DataSnapshot(DatabaseReference.this, database.get(path)) : null;
                FirebaseDatabase.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onComplete(finalError, committed, snapshot);
                    }
                });
            }
        });
    }

    private void write(Map<List<String>, Object> values, final CompletionListener listener) {
        final DatabaseError error = database.write(values);
        if (listener != null) {
            FirebaseDatabase.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(error, DatabaseReference.this);
                }
            });
        }
    }
}
