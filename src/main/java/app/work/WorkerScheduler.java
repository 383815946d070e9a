package app.work;

import android.content.Context;

import androidx.work.WorkManager;

/**
 * Background work by unique name, through WorkManager.
 */
public class WorkerScheduler {
    private static WorkerScheduler instance;

    private final WorkManager workManager;

    private WorkerScheduler(Context context) {
        workManager = WorkManager.getInstance(context.getApplicationContext());
    }

    public static synchronized WorkerScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new WorkerScheduler(context);
        }
        return instance;
    }

    public void cancelWork(String name) {
        workManager.cancelUniqueWork(name);
    }
}
