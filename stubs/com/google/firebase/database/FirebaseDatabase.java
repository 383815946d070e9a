// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database is not served
// here): one in-memory JSON-like tree for the process. Writes replace the values at their paths;
// single-value listeners get one snapshot, continuous ones get one at once and another after every
// write that changes what they see. Snapshots are delivered on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long lastPushTime = -1;
    private long pushCounter;

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    synchronized Object read(List<String> path) {
        return at(root, path);
    }

    /** The value under path inside node, or null when there is none. */
    static Object at(Object node, List<String> path) {
        for (String seg : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(seg) : null;
        }
        return node;
    }

    /** Ids of 8 time characters and 12 counter characters, so later pushes sort after earlier ones. */
    synchronized String nextPushKey() {
        // The last twelve characters come from a counter that restarts at zero in each new
        // millisecond; the real client fills them with random characters and increments those
        // within a millisecond.
        long now = System.currentTimeMillis();
        if (now <= lastPushTime) now = lastPushTime;
        else pushCounter = 0;
        lastPushTime = now;
        long counter = pushCounter++;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        for (int i = 19; i >= 8; i--) {
            id[i] = PUSH_CHARS.charAt((int) (counter % 64));
            counter /= 64;
        }
        return new String(id);
    }

    void write(Map<List<String>, Object> writes) {
        List<Registration> toCheck = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<List<String>, Object> w : writes.entrySet()) {
                root = put(root, w.getKey(), 0, w.getValue());
            }
            for (Registration r : registrations) {
                if (!r.continuous) continue;
                for (List<String> p : writes.keySet()) {
                    if (related(r.query.path, p)) {
                        toCheck.add(r);
                        break;
                    }
                }
            }
        }
        for (Registration r : toCheck) mainHandler.post(() -> deliver(r));
    }

    /** Copy-on-write: nodes along the path are copied, so snapshots already handed out never change. */
    static Object put(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) return value;
        TreeMap<String, Object> copy = ValueMapper.newNode();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) copy.put((String) e.getKey(), e.getValue());
        }
        String key = path.get(depth);
        Object child = put(copy.get(key), path, depth + 1, value);
        if (child == null) copy.remove(key);
        else copy.put(key, child);
        return copy.isEmpty() ? null : copy;
    }

    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    void register(Query query, ValueEventListener listener, boolean continuous) {
        Registration r = new Registration(query, listener, continuous);
        synchronized (this) {
            registrations.add(r);
        }
        mainHandler.post(() -> deliver(r));
    }

    synchronized void unregister(Query query, ValueEventListener listener) {
        Iterator<Registration> it = registrations.iterator();
        while (it.hasNext()) {
            Registration r = it.next();
            if (r.listener == listener && r.query.equals(query)) {
                r.active = false;
                it.remove();
            }
        }
    }

    private void deliver(Registration r) {
        DataSnapshot snapshot;
        synchronized (this) {
            if (!r.active) return;
            snapshot = r.query.snapshot();
            Object value = snapshot.exists() ? snapshot.getValue() : null;
            if (r.delivered && Objects.equals(r.lastValue, value)) return;
            r.delivered = true;
            r.lastValue = value;
            if (!r.continuous) {
                r.active = false;
                registrations.remove(r);
            }
        }
        r.listener.onDataChange(snapshot);
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean continuous;
        boolean active = true;
        boolean delivered;
        Object lastValue;

        Registration(Query query, ValueEventListener listener, boolean continuous) {
            this.query = query;
            this.listener = listener;
            this.continuous = continuous;
        }
    }
}
