/*
 * Thin static wrappers that pass a tag and a message, plus an optional throwable, to Android's Log
 * at error, info or warning level; logNoop drops its arguments.
 */
package app.util;

import android.util.Log;

public class Logger {

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logErrorWithThrowable(String tag, String message, Throwable tr) {
        Log.e(tag, message, tr);
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logWarning(String tag, String message, Throwable tr) {
        Log.w(tag, message, tr);
    }

    public static void logNoop(String tag, String message) {
        // no operation
    }

}
