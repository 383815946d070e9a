/*
 * Memoizes the hash of an ArrayMap. Each overridden mutator zeroes cachedHash before delegating to
 * the superclass, and hashCode recomputes whenever the cache is zero.
 */
package app.collection;

/**
 * ArrayMap that caches its hash code and resets the cached value on every modification.
 */
public final class CachedHashArrayMap<K, V> extends androidx.collection.ArrayMap<K, V> {

    /**
     * Zero means "not computed yet". A map whose real hash is 0, such as an empty map, is
     * therefore rehashed on every hashCode call.
     */
    private int cachedHash;

    @Override
    public void clear() {
        this.cachedHash = 0;
        super.clear();
    }

    @Override
    public int hashCode() {
        if (cachedHash == 0) {
            cachedHash = super.hashCode();
        }
        return cachedHash;
    }

    @Override
    public void putAll(androidx.collection.SimpleArrayMap<? extends K, ? extends V> map) {
        // The cache is reset before delegating, so it is already invalid even if the superclass
        // call throws part way.
        this.cachedHash = 0;
        super.putAll(map);
    }

    @Override
    public V removeAt(int index) {
        this.cachedHash = 0;
        return super.removeAt(index);
    }

    @Override
    public V setValueAt(int index, V value) {
        this.cachedHash = 0;
        return super.setValueAt(index, value);
    }

    @Override
    public V put(K key, V value) {
        this.cachedHash = 0;
        return super.put(key, value);
    }
}
