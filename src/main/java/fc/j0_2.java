/*
 * Chains a task to a k_2 continuation. On the executor it passes task.q() to the continuation,
 * which returns a further task, and forwards that task's outcome into the q0_2 c through y, x or
 * z. This object is itself the listener handed to the returned task, which is why it implements
 * the success, failure and cancel callbacks.
 */
package fc;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * A {@link k0_2} that handles chaining tasks together.
 */
final class j0_2<TResult, TContinuationResult> implements h_2<TContinuationResult>, g_2, e_2, k0_2 {
    private final Executor a;
    private final k_2 b;
    private final q0_2 c;

    public j0_2(final Executor executor, final k_2 continuation, final q0_2 task) {
        this.a = executor;
        this.b = continuation;
        this.c = task;
    }

    @Override
    public final void a(final l_2 task) {
        this.a.execute(new Runnable() {
            public final void run() {
                l_2 then;
                try {
                    then = j0_2.this.b.then(task.q());
                } catch (final j_2 e) {
                    // A j_2 is unwrapped, so c fails with its cause when that cause is an
                    // Exception; otherwise the j_2 itself is used.
                    if (e.getCause() instanceof Exception) {
                        j0_2.this.onFailure((Exception) e.getCause());
                    } else {
                        j0_2.this.onFailure(e);
                    }
                    return;
                } catch (final CancellationException unused) {
                    j0_2.this.onCanceled();
                    return;
                } catch (final Exception e2) {
                    j0_2.this.onFailure(e2);
                    return;
                }
                // A null task from the continuation fails c with a NullPointerException rather
                // than leaving it incomplete.
                if (then == null) {
                    j0_2.this.onFailure(new NullPointerException("Continuation returned null"));
                    return;
                }
                then.k(n_2.b, j0_2.this);
                then.h(n_2.b, j0_2.this);
                then.b(n_2.b, j0_2.this);
            }
        });
    }

    /**
     * This callback cannot be removed; calling zzc on it always throws.
     */
    @Override
    public final void zzc() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void onCanceled() {
        this.c.z();
    }

    @Override
    public final void onFailure(final Exception exception) {
        this.c.x(exception);
    }

    @Override
    public final void onSuccess(final TContinuationResult tContinuationResult) {
        this.c.y(tContinuationResult);
    }
}
