/*
 * When run while its Future is still pending, cancels the Future with interruption, logs a warning
 * and then runs the optional callback. If the Future is already done or cancelled, run does
 * nothing, so repeated runs trigger the callback at most once.
 */
package app.billing;

import java.util.concurrent.Future;

/**
 * Simple task to cancel ongoing async task.
 */
public final class TimeoutTask implements Runnable {
    public final Future future;
    public final Runnable callback;

    public TimeoutTask(Future future, Runnable callback) {
        this.future = future;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (!this.future.isDone() && !this.future.isCancelled()) {
            Runnable timeoutCallback = this.callback;
            this.future.cancel(true);
            android.util.Log.w("BillingClient",
                    "Async task is taking too long, cancel it!");
            if (timeoutCallback != null) {
                timeoutCallback.run();
            }
        }
    }
}
