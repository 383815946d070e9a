/*
 * Records the time of every uncaught exception in preferences, then passes the exception to
 * whichever default handler existed when this handler was built, so normal crash handling still
 * runs.
 */
package app.crash;

import android.content.Context;

import app.util.PrefUtils;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	public CrashHandler(Context context) {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		this.context = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		long time = System.currentTimeMillis();
		PrefUtils.putLong(context, "Common_pref", "LAST_CRASH_TIME", time);
		defaultHandler.uncaughtException(thread, throwable);
	}
}
