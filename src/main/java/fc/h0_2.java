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
    public final void a(final l_2 task) {
        // Only a task where u() holds reaches the listener, and it receives task.q().
        if (!task.u()) {
            return;
        }
        synchronized (this.b) {
            if (this.c == null) {
                return;
            }
        }
        // Same lock pattern as d0_2: recheck inside the runnable, then run the listener under the
        // lock.
        this.a.execute(new Runnable() {
            public final void run() {
                synchronized (h0_2.this.b) {
                    if (h0_2.this.c != null) {
                        h0_2.this.c.onSuccess(task.q());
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
