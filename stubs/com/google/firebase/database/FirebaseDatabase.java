/*
 * Stand-in for Firebase Realtime Database's com.google.firebase.database.FirebaseDatabase, which can't be had here
 * (nor its server). Each database is an in-memory tree: getInstance() is the default one, getInstance(url) one per
 * URL (the URL is only a key). ".info/connected" reads true. Listeners are called on the main looper.
 *
 * Start data: the system property "elrazo.database" names a JSON file whose top-level object is keyed by database:
 *   {"default": {...tree of getInstance()...}, "<url>": {...tree of getInstance(url)...}, "*": {...tree of any other url...}}
 * Without it every database starts empty.
 *
 * The server's security rules are not rebuilt, except one: a write that puts a value under users/uid/<uid>/rb_check is
 * refused as permission denied (-3), unless a test calls allowRbCheckWrites(true).
 * urlsForTest tells a test which databases the code has opened. failNextTransaction makes the next transaction fail.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    /** Keys in the server's order: keys that are 32-bit integers first, by value, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = asInt(a), y = asInt(b);
            if (x != null && y != null) return x.compareTo(y);
            if (x != null || y != null) return x != null ? -1 : 1;
            return a.compareTo(b);
        }
    };

    private static final Map<String, FirebaseDatabase> instances = new HashMap<>();
    private static final Object INFO = normalize(Collections.singletonMap(".info", Collections.singletonMap("connected", true)));
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long lastPushTime;
    private static long pushCount;
    private static boolean rbCheckWritable;
    private static DatabaseError nextTransactionError;

    private Object root;
    private final List<Listening> listenings = new ArrayList<>();

    private FirebaseDatabase(String key) {
        String file = System.getProperty("elrazo.database");
        if (file == null) return;
        try {
            JSONObject start = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            root = normalize(fromJson(start.has(key) ? start.get(key) : start.opt("*")));
        } catch (Exception e) {
            throw new IllegalStateException("elrazo.database: " + file, e);
        }
    }

    public static FirebaseDatabase getInstance() {
        return getInstance("default");
    }

    public static synchronized FirebaseDatabase getInstance(String url) {
        FirebaseDatabase database = instances.get(url);
        if (database == null) {
            database = new FirebaseDatabase(url);
            instances.put(url, database);
        }
        return database;
    }

    /** For tests: lets writes under users/uid/<uid>/rb_check through (the server refuses them). */
    public static void allowRbCheckWrites(boolean allow) {
        rbCheckWritable = allow;
    }

    /** For tests: the next transaction to run fails with code, as when the server refuses it, and writes nothing. */
    public static synchronized void failNextTransaction(int code) {
        nextTransactionError = new DatabaseError(code);
    }

    static synchronized DatabaseError takeTransactionError() {
        DatabaseError error = nextTransactionError;
        nextTransactionError = null;
        return error;
    }

    public static synchronized List<String> urlsForTest() {
        return new ArrayList<>(instances.keySet());
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    Object get(List<String> path) {
        return get(!path.isEmpty() && path.get(0).equals(".info") ? INFO : root, path);
    }

    /** Writes each value (already normalized, null deletes) at its path, all or none; then tells the listeners. */
    synchronized DatabaseError write(Map<List<String>, Object> values) {
        for (Map.Entry<List<String>, Object> value : values.entrySet()) {
            if (!rbCheckWritable && putsRbCheck(value.getKey(), value.getValue())) {
                return new DatabaseError(DatabaseError.PERMISSION_DENIED);
            }
        }
        for (Map.Entry<List<String>, Object> value : values.entrySet()) {
            root = with(root, value.getKey(), 0, value.getValue());
        }
        for (Listening listening : new ArrayList<>(listenings)) {
            listening.update();
        }
        return null;
    }

    synchronized void listen(Query query, Object listener) {
        Listening listening = new Listening(query, listener);
        listenings.add(listening);
        listening.update();
    }

    synchronized void unlisten(Query query, Object listener) {
        for (Iterator<Listening> i = listenings.iterator(); i.hasNext(); ) {
            Listening listening = i.next();
            if (listening.listener == listener && listening.query.path.equals(query.path)) i.remove();
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * The last twelve characters here are a per-millisecond counter from zero; Firebase starts
     * them at random.
     */
    static synchronized String pushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        pushCount = now == lastPushTime ? pushCount + 1 : 0;
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--, now >>>= 6) key[i] = PUSH_CHARS.charAt((int) (now & 63));
        long count = pushCount;
        for (int i = 19; i >= 8; i--, count >>>= 6) key[i] = PUSH_CHARS.charAt((int) (count & 63));
        return new String(key);
    }

    static List<String> segments(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) segments.add(segment);
        }
        return segments;
    }

    static Object get(Object node, List<String> path) {
        for (String segment : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(segment);
        }
        return node;
    }

    /** A copy of node with value at path (null removes it, and parents left empty); node itself is not changed. */
    static Object with(Object node, List<String> path, int from, Object value) {
        if (from == path.size()) return value;
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) map.putAll((Map<String, Object>) node);
        Object child = with(map.get(path.get(from)), path, from + 1, value);
        if (child == null) map.remove(path.get(from));
        else map.put(path.get(from), child);
        return map.isEmpty() ? null : map;
    }

    /** The value as the database keeps it: maps and lists as key-ordered maps, whole numbers as Long, the server timestamp filled in. */
    static Object normalize(Object value) {
        if (value instanceof List) {
            Map<String, Object> map = new HashMap<>();
            for (int i = 0; i < ((List<?>) value).size(); i++) map.put(String.valueOf(i), ((List<?>) value).get(i));
            value = map;
        }
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            // Filled in with this device's clock at write time; Firebase uses the server's time.
            if (map.equals(ServerValue.TIMESTAMP)) return System.currentTimeMillis();
            TreeMap<String, Object> tree = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) tree.put(String.valueOf(entry.getKey()), child);
            }
            return tree.isEmpty() ? null : tree;
        }
        if (value instanceof Integer || value instanceof Long) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float || value instanceof Double) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) (long) d : (Object) d;
        }
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        // Objects of other classes are refused here; Firebase stores a bean's public fields and
        // getters.
        throw new IllegalArgumentException("Can't store a " + value.getClass().getName());
    }

    /** The value as a caller reads it: whole numbers as the Integer or Long asked for, maps as fresh HashMaps. */
    static <T> T convert(Object value, Class<T> type) {
        if (value instanceof Number) {
            Number number = (Number) value;
            // An out-of-range Long wraps silently here; Firebase throws a DatabaseException.
            if (type == Integer.class) return type.cast(number.intValue());
            if (type == Long.class) return type.cast(number.longValue());
        }
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                map.put(entry.getKey(), convert(entry.getValue(), Object.class));
            }
            value = map;
        }
        // Any other class fails with ClassCastException here; Firebase builds a bean of that class
        // from the map.
        return type.cast(value);
    }

    private static Object fromJson(Object json) {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) json).opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(fromJson(((JSONArray) json).opt(i)));
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    private static boolean putsRbCheck(List<String> path, Object value) {
        if (value == null) return false;
        if (path.size() >= 4) return path.subList(0, 2).equals(Arrays.asList("users", "uid")) && path.get(3).equals("rb_check");
        if (!(value instanceof Map)) return false;
        for (Map.Entry<String, Object> child : ((Map<String, Object>) value).entrySet()) {
            List<String> childPath = new ArrayList<>(path);
            childPath.add(child.getKey());
            if (putsRbCheck(childPath, child.getValue())) return true;
        }
        return false;
    }

    private static Integer asInt(String key) {
        try {
            return key.matches("-?[0-9]+") ? Integer.valueOf(key) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A listener added to a query: told what changed since the data it last saw. */
    private class Listening {
        final Query query;
        final Object listener;
        DataSnapshot last;

        Listening(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }

        void update() {
            final DataSnapshot before = last;
            final DataSnapshot now = query.snapshot();
            last = now;
            if (before != null && (before.value == null ? now.value == null : before.value.equals(now.value))) return;
            // onCancelled is never called, since reads here are never refused; Firebase calls it
            // when the server denies a read.
            if (listener instanceof ValueEventListener) {
                tell(new Runnable() {
                    @Override
                    public void run() {
                        ((ValueEventListener) listener).onDataChange(now);
                    }
                });
                return;
            }
            final ChildEventListener children = (ChildEventListener) listener;
            final Map<?, ?> old = before != null && before.value instanceof Map ? (Map<?, ?>) before.value : Collections.emptyMap();
            for (final DataSnapshot child : before != null ? before.getChildren() : Collections.<DataSnapshot>emptyList()) {
                if (!now.hasChild(child.getKey())) {
                    tell(new Runnable() {
                        @Override
                        public void run() {
                            children.onChildRemoved(child);
                        }
                    });
                }
            }
            String previous = null;
            // onChildMoved is never called here; Firebase calls it when a child's place in the
            // query order changes.
            for (final DataSnapshot child : now.getChildren()) {
                final String previousKey = previous;
                previous = child.getKey();
                if (!old.containsKey(child.getKey())) {
                    tell(new Runnable() {
                        @Override
                        public void run() {
                            children.onChildAdded(child, previousKey);
                        }
                    });
                } else if (!old.get(child.getKey()).equals(child.value)) {
                    tell(new Runnable() {
                        @Override
                        public void run() {
                            children.onChildChanged(child, previousKey);
                        }
                    });
                }
            }
        }

        /** Runs the call on the main looper, unless the listener has been removed by then. */
        private void tell(final Runnable call) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listenings.contains(Listening.this)) call.run();
                }
            });
        }
    }
}
