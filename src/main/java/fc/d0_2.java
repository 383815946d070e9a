/*
 * Calls an OnCompleteListener with the task through the given executor, whatever the outcome. The
 * listener is checked under lock b before posting and again inside the runnable, so once zzc
 * clears it, a callback already posted does nothing. The call itself runs while holding the lock,
 * so zzc waits for it to finish.
 */
package fc;

import java.util.concurrent.Executor;

/**
 * A {@link k0_2} for listening for task completion.
 */
final class d0_2 implements k0_2 {
    private final Object b = new Object();
    private final Executor a;
    private com.google.android.gms.tasks.OnCompleteListener c;

    public d0_2(final Executor executor, final com.google.android.gms.tasks.OnCompleteListener onCompleteListener) {
        this.a = executor;
        this.c = onCompleteListener;
    }

    @Override
    public final void a(final com.google.android.gms.tasks.Task task) {
        synchronized (this.b) {
            if (this.c == null) {
                return;
            }
        }
        this.a.execute(new Runnable() {
            public final void run() {
                synchronized (d0_2.this.b) {
                    if (d0_2.this.c != null) {
                        d0_2.this.c.onComplete(task);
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
