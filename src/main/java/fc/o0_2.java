/*
 * Executor that posts each Runnable to a Handler on the main looper, so it runs later on the main
 * thread.
 */
package fc;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs tasks on the main thread.
 */
final class o0_2 implements Executor {
    private final Handler a = new com.google.android.gms.internal.tasks.zza(Looper.getMainLooper());

    public o0_2() {}

    public final void execute(Runnable task) {
        this.a.post(task);
    }
}
