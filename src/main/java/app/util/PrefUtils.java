package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Static access to named SharedPreferences files. Every member takes the context, the file name
 * and the key. Writes are applied asynchronously; reads see them at once.
 */
public class PrefUtils {

    private static SharedPreferences prefs(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String fileName, String key, boolean defValue) {
        return prefs(context, fileName).getBoolean(key, defValue);
    }

    public static boolean getBoolean(Context context, String fileName, String key) {
        return getBoolean(context, fileName, key, false);
    }

    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        prefs(context, fileName).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String fileName, String key, int defValue) {
        return prefs(context, fileName).getInt(key, defValue);
    }

    public static int getInt(Context context, String fileName, String key) {
        return getInt(context, fileName, key, 0);
    }

    public static void putInt(Context context, String fileName, String key, int value) {
        prefs(context, fileName).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String fileName, String key, long defValue) {
        return prefs(context, fileName).getLong(key, defValue);
    }

    public static void putLong(Context context, String fileName, String key, long value) {
        prefs(context, fileName).edit().putLong(key, value).apply();
    }

    /**
     * Returns "" when the key is not set.
     */
    public static String getString(Context context, String fileName, String key) {
        return prefs(context, fileName).getString(key, "");
    }

    public static void putString(Context context, String fileName, String key, String value) {
        prefs(context, fileName).edit().putString(key, value).apply();
    }

    /**
     * Returns a copy that the caller may change and store again with putStringSet; an unset key
     * gives an empty set.
     */
    public static Set<String> getStringSet(Context context, String fileName, String key) {
        Set<String> stored = prefs(context, fileName).getStringSet(key, null);
        return stored == null ? new HashSet<>() : new HashSet<>(stored);
    }

    public static void putStringSet(Context context, String fileName, String key, Set<String> value) {
        prefs(context, fileName).edit().putStringSet(key, value == null ? null : new HashSet<>(value)).apply();
    }

    /**
     * Removes every key of the file.
     */
    public static void clearPref(Context context, String fileName) {
        prefs(context, fileName).edit().clear().apply();
    }
}
