package app.work;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

/**
 * Background work by unique name, through WorkManager.
 */
public class WorkerScheduler {
    private static WorkerScheduler instance;

    private final Context context;

    private WorkerScheduler(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WorkerScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new WorkerScheduler(context);
        }
        return instance;
    }

    public void cancelWork(String name) {
        WorkManager.getInstance(context).cancelUniqueWork(name);
    }

    /**
     * Runs the worker once every period, the first time one period from now, in place of any work
     * of that name.
     */
    public void enqueuePeriodicWork(String name, Class<? extends ListenableWorker> workerClass, long period, TimeUnit unit) {
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(workerClass, period, unit)
                .setInitialDelay(period, unit)
                .build();
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(name, ExistingPeriodicWorkPolicy.REPLACE, request);
    }
}
