/*
 * Passes a canceled task on to an e_2 listener through the given executor; tasks that were not
 * canceled are ignored. zzc clears the listener under lock b. The check before posting and the
 * check inside the runnable both hold that lock, so a listener cleared in between is not called.
 */
package fc;

import java.util.concurrent.Executor;

/**
 * A {@link k0_2} for listening for cancellation.
 */
final class b0_2 implements k0_2 {
    private final Object b = new Object();
    private final Executor a;
    private e_2 c;

    public b0_2(final Executor a, final e_2 onCanceledListener) {
        this.a = a;
        this.c = onCanceledListener;
    }

    @Override
    public final void a(final com.google.android.gms.tasks.Task task) {
        if (!task.isCanceled()) {
            return;
        }
        synchronized (this.b) {
            if (this.c == null) {
                return;
            }
        }
        this.a.execute(new Runnable() {
            public final void run() {
                synchronized (b0_2.this.b) {
                    if (b0_2.this.c != null) {
                        b0_2.this.c.onCanceled();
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
