// Stand-in for Firebase Realtime Database (not served here): a read of one location, optionally
// ordered by key, by a child's value or by value, bounded by startAt/endAt/equalTo and cut by
// limitToFirst/limitToLast, with the database's ordering (absent < false < true < numbers <
// strings < objects, ties by key). Listeners are called on the main looper, as the real one does.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class Query {
    static final int ORDER_NONE = 0;
    static final int ORDER_KEY = 1;
    static final int ORDER_CHILD = 2;
    static final int ORDER_VALUE = 3;

    final FirebaseDatabase db;
    final List<String> path;
    final int orderBy;
    final String orderChild;
    final Object[] start;
    final Object[] end;
    final int limit;
    final boolean limitFirst;

    Query(FirebaseDatabase db, List<String> path, int orderBy, String orderChild,
          Object[] start, Object[] end, int limit, boolean limitFirst) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.orderChild = orderChild;
        this.start = start;
        this.end = end;
        this.limit = limit;
        this.limitFirst = limitFirst;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(db, path);
    }

    /**
     * Calling an orderBy method again replaces the earlier order here, and startAt, endAt or
     * equalTo may be called again to replace a bound; the real Query throws an
     * IllegalArgumentException when two orderBy calls are combined or a bound is set twice.
     */
    public Query orderByChild(String childPath) {
        return new Query(db, path, ORDER_CHILD, childPath, start, end, limit, limitFirst);
    }

    public Query orderByKey() {
        return new Query(db, path, ORDER_KEY, null, start, end, limit, limitFirst);
    }

    public Query orderByValue() {
        return new Query(db, path, ORDER_VALUE, null, start, end, limit, limitFirst);
    }

    public Query startAt(double value) {
        return withStart(new Object[]{value});
    }

    public Query startAt(String value) {
        return withStart(new Object[]{value});
    }

    public Query endAt(double value) {
        return withEnd(new Object[]{value});
    }

    public Query endAt(String value) {
        return withEnd(new Object[]{value});
    }

    public Query equalTo(double value) {
        return withStart(new Object[]{value}).withEnd(new Object[]{value});
    }

    public Query equalTo(String value) {
        return withStart(new Object[]{value}).withEnd(new Object[]{value});
    }

    public Query equalTo(boolean value) {
        return withStart(new Object[]{value}).withEnd(new Object[]{value});
    }

    public Query limitToFirst(int n) {
        // A limit of zero or less is kept but ignored, since isFiltered and snapshot only act on
        // limit > 0, and a second limit call replaces the first; the real Query throws an
        // IllegalArgumentException for a limit that is not positive and for a limit set twice.
        return new Query(db, path, orderBy, orderChild, start, end, n, true);
    }

    public Query limitToLast(int n) {
        return new Query(db, path, orderBy, orderChild, start, end, n, false);
    }

    private Query withStart(Object[] bound) {
        return new Query(db, path, orderBy, orderChild, bound, end, limit, limitFirst);
    }

    private Query withEnd(Object[] bound) {
        return new Query(db, path, orderBy, orderChild, start, bound, limit, limitFirst);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.register(this, listener, false);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.register(this, listener, true);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unregister(this, listener);
    }

    boolean isFiltered() {
        return orderBy != ORDER_NONE || start != null || end != null || limit > 0;
    }

    /** Reads the current data and applies ordering, bounds and limit. */
    DataSnapshot snapshot() {
        Object node = db.read(path);
        DatabaseReference ref = getRef();
        if (!isFiltered() || !(node instanceof Map)) {
            return new DataSnapshot(ref, isFiltered() && !(node instanceof Map) ? null : node, null);
        }
        Map<?, ?> children = (Map<?, ?>) node;
        List<String> keys = new ArrayList<>();
        for (Object k : children.keySet()) keys.add((String) k);
        keys.sort((a, b) -> compareEntries(a, children.get(a), b, children.get(b)));
        List<String> kept = new ArrayList<>();
        for (String k : keys) {
            Object v = children.get(k);
            if (start != null && compareToBound(k, v, start) < 0) continue;
            if (end != null && compareToBound(k, v, end) > 0) continue;
            kept.add(k);
        }
        if (limit > 0 && kept.size() > limit) {
            kept = limitFirst ? kept.subList(0, limit) : kept.subList(kept.size() - limit, kept.size());
        }
        TreeMap<String, Object> result = ValueMapper.newNode();
        for (String k : kept) result.put(k, children.get(k));
        return new DataSnapshot(ref, result.isEmpty() ? null : result, new ArrayList<>(kept));
    }

    private Object sortValue(Object childValue) {
        if (orderBy == ORDER_VALUE) return childValue;
        Object v = childValue;
        for (String seg : DatabaseReference.split(orderChild)) {
            v = v instanceof Map ? ((Map<?, ?>) v).get(seg) : null;
        }
        return v;
    }

    private int compareEntries(String ka, Object va, String kb, Object vb) {
        if (orderBy == ORDER_CHILD || orderBy == ORDER_VALUE) {
            int c = compareValues(sortValue(va), sortValue(vb));
            if (c != 0) return c;
        }
        return ValueMapper.compareKeys(ka, kb);
    }

    private int compareToBound(String key, Object childValue, Object[] bound) {
        if (orderBy == ORDER_CHILD || orderBy == ORDER_VALUE) {
            return compareValues(sortValue(childValue), bound[0]);
        }
        // With key order a numeric bound is compared as its text, so startAt(5) compares keys
        // against "5.0", and an integer key such as "7" sorts before it and is dropped; the real
        // Query rejects bounds that are not strings when ordering by key.
        return ValueMapper.compareKeys(key, String.valueOf(bound[0]));
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }

    static int compareValues(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (ra == 3) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (ra == 4) return ((String) a).compareTo((String) b);
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Query)) return false;
        Query q = (Query) o;
        return db == q.db && path.equals(q.path) && orderBy == q.orderBy && Objects.equals(orderChild, q.orderChild)
                && boundEquals(start, q.start) && boundEquals(end, q.end) && limit == q.limit && limitFirst == q.limitFirst;
    }

    private static boolean boundEquals(Object[] a, Object[] b) {
        return a == null ? b == null : b != null && Objects.equals(a[0], b[0]);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, orderBy, orderChild, limit, limitFirst);
    }
}
