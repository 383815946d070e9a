/*
 * Reports a failed task's exception to an OnFailureListener through the given executor. It
 * rechecks the listener under lock b before posting and again when the runnable runs, so zzc stops
 * any callback that has not yet started.
 */
package fc;

import java.util.concurrent.Executor;

/**
 * A {@link k0_2} for listening for failure.
 */
final class f0_2 implements k0_2 {
    private final Object b = new Object();
    private final Executor a;
    private com.google.android.gms.tasks.OnFailureListener c;

    public f0_2(final Executor executor, final com.google.android.gms.tasks.OnFailureListener failureListener) {
        this.a = executor;
        this.c = failureListener;
    }

    @Override
    public final void a(final com.google.android.gms.tasks.Task task) {
        // Returns early when the task succeeded or was canceled, so the listener sees only the remaining outcome.
        if (task.isSuccessful() || task.isCanceled()) {
            return;
        }
        synchronized (this.b) {
            if (this.c == null) {
                return;
            }
        }
        this.a.execute(new Runnable() {
            public final void run() {
                synchronized (f0_2.this.b) {
                    if (f0_2.this.c != null) {
                        // checkNotNull throws NullPointerException on the executor thread if a
                        // task that is neither successful nor canceled has no exception.
                        f0_2.this.c.onFailure(com.google.android.gms.common.internal.Preconditions.checkNotNull(task.getException()));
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
