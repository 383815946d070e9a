/*
 * Implements WorkManager's TaskExecutor. Main-thread work is posted to a Handler on the main
 * looper. Background work is funnelled through one SerialExecutor over the supplied executor, so
 * background runnables run one at a time in submission order.
 */
package asynctask;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import androidx.work.impl.utils.SerialExecutor;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public class AppTaskExecutor implements TaskExecutor {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Executor view of the main-thread Handler, so it can be passed wherever an Executor is
     * expected.
     */
    private final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            postToMainThread(command);
        }
    };
    private final SerialExecutor serialExecutor;

    public AppTaskExecutor(Executor executor) {
        this.serialExecutor = new SerialExecutor(executor);
    }

    @Override
    public Executor getMainThreadExecutor() {
        return mainExecutor;
    }

    @Override
    public void executeOnBackgroundThread(Runnable runnable) {
        serialExecutor.execute(runnable);
    }

    @Override
    public SerialExecutor getBackgroundExecutor() {
        return serialExecutor;
    }

    public void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
