// Stand-in for Firebase Realtime Database (not served here): a location in the in-memory tree that
// can be read (as a Query), written, updated, changed in a transaction, removed, and given child and
// push ids.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, Collections.unmodifiableList(path), ORDER_NONE, null, null, null, 0, true);
    }

    static List<String> split(String path) {
        List<String> segs = new ArrayList<>();
        if (path == null) return segs;
        for (String s : path.split("/")) {
            if (!s.isEmpty()) segs.add(s);
        }
        return segs;
    }

    public DatabaseReference child(String pathString) {
        if (pathString == null) throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        List<String> p = new ArrayList<>(path);
        p.addAll(split(pathString));
        return new DatabaseReference(db, p);
    }

    /** A child under a new key that sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(db.nextPushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        db.write(Collections.singletonMap(path, ValueMapper.toTree(value)));
        return Tasks.forResult(null);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> writes = new java.util.LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            List<String> p = new ArrayList<>(path);
            p.addAll(split(e.getKey()));
            writes.put(p, ValueMapper.toTree(e.getValue()));
        }
        db.write(writes);
        return Tasks.forResult(null);
    }

    /** Runs the handler on the current value while no other write can come between; a success is written. */
    public void runTransaction(Transaction.Handler handler) {
        Transaction.Result result;
        synchronized (db) {
            result = handler.doTransaction(new MutableData(db.read(path)));
            if (result.data != null) {
                db.write(Collections.singletonMap(path, result.data.tree()));
            }
        }
        handler.onComplete(null, result.data != null, new DataSnapshot(this, db.read(path), null));
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    @Override
    public String toString() {
        return "memory://db/" + String.join("/", path);
    }
}
