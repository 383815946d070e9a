/*
 * Delivers a successful task's result to an h_2 listener through the given executor. The listener
 * is read under lock b before posting and again when the runnable runs, so zzc, which clears it
 * under the same lock, stops any callback that has not started. getResult is read on the executor
 * thread.
 */
package fc;

import java.util.concurrent.Executor;

/**
 * A {@link k0_2} for listening for success.
 */
final class h0_2 implements k0_2 {
    private final Object b = new Object();
    private final Executor a;
    private h_2 c;

    public h0_2(final Executor executor, final h_2 successListener) {
        this.a = executor;
        this.c = successListener;
    }

    @Override
    public final void a(final com.google.android.gms.tasks.Task task) {
        // Only a successful task reaches the listener, and it receives task.getResult().
        if (!task.isSuccessful()) {
            return;
        }
        synchronized (this.b) {
            if (this.c == null) {
                return;
            }
        }
        this.a.execute(new Runnable() {
            public final void run() {
                synchronized (h0_2.this.b) {
                    if (h0_2.this.c != null) {
                        h0_2.this.c.onSuccess(task.getResult());
                    }
                }
            }
        });
    }

    @Override
    public final void zzc() {
        synchronized (this.b) {
            this.c = null;
        }
    }
}
