// Stand-in for Firebase Realtime Database (not served here): the value at a transaction's location,
// or one of its children, that the transaction's handler reads and changes.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class MutableData {
    private final Object[] holder;
    private final List<String> path;

    MutableData(Object value) {
        this(new Object[]{value}, new ArrayList<>());
    }

    private MutableData(Object[] holder, List<String> path) {
        this.holder = holder;
        this.path = path;
    }

    Object tree() {
        return holder[0];
    }

    public MutableData child(String pathString) {
        List<String> p = new ArrayList<>(path);
        p.addAll(DatabaseReference.split(pathString));
        return new MutableData(holder, p);
    }

    public Object getValue() {
        return ValueMapper.toPlain(FirebaseDatabase.at(holder[0], path));
    }

    public <T> T getValue(Class<T> valueType) {
        return ValueMapper.fromTree(FirebaseDatabase.at(holder[0], path), valueType);
    }

    public void setValue(Object value) {
        holder[0] = FirebaseDatabase.put(holder[0], path, 0, ValueMapper.toTree(value));
    }
}
