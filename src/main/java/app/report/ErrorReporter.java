package app.report;

import android.util.Log;

/**
 * Reports caught errors to the log, tagged with the signed-in user's id once it is known.
 */
public class ErrorReporter {
    private static final String TAG = "ErrorReporter";
    private static String userId;

    public static void setUserId(String id) {
        userId = id;
    }

    public static void report(Throwable throwable) {
        Log.e(TAG, "user " + userId, throwable);
    }

    public static void logException(Exception exception) {
        report(exception);
    }
}
