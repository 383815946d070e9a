/*
 * Glide Key holding Option-to-value pairs. get falls back to an option's default, set and putAll
 * replace any entry for the same option, and updateDiskCacheKey feeds every pair to the digest so
 * equal Options give equal cache keys.
 */
package app.imaging;

import androidx.annotation.NonNull;

import app.collection.CachedHashArrayMap;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;

import java.security.MessageDigest;

/**
 * A set of unique {@link Option}s with their associated values.
 */
@SuppressWarnings("rawtypes")
public final class Options implements Key {
    private final androidx.collection.ArrayMap<Option<?>, Object> values = new CachedHashArrayMap<>();

    @SuppressWarnings("unchecked")
    private static <T> void updateValue(@NonNull Option<T> option, @NonNull Object value, @NonNull MessageDigest messageDigest) {
        option.update((T) value, messageDigest);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest md) {
        // Pairs are fed in the map's index order, so the digest depends on that order as well as
        // on the contents.
        for (int i = 0; i < values.size(); i++) {
            Option<?> key = values.keyAt(i);

            Object value = values.valueAt(i);
            updateValue(key, value, md);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(@NonNull Option<T> option) {
        // containsKey separates an absent option, which gets its default, from a stored one.
        return values.containsKey(option) ? (T) values.get(option) : option.getDefaultValue();
    }

    public void putAll(@NonNull Options other) {
        // The cast selects ArrayMap's putAll overload for a SimpleArrayMap; entries from other
        // overwrite those with equal options.
        values.putAll((androidx.collection.SimpleArrayMap<Option<?>, Object>) other.values);
    }

    public <T> Options set(@NonNull Option<T> option, @NonNull T value) {
        values.put(option, value);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{"
                + "values=" + values
                + '}';
    }
}
