/*
 * Holds k0_2 callbacks and runs them against a task when b is called. Flag c lets only one thread
 * drain at a time: a second caller returns at once, and callbacks added meanwhile are picked up by
 * the draining loop. Each callback runs outside lock a.
 */
package fc;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * A queue of {@link k0_2}s.
 */
final class l0_2 {
    private final Object a = new Object();
    private Queue b;
    // true while a thread is draining the queue
    private boolean c;

    public final void a(final k0_2 taskCallback) {
        synchronized (this.a) {
            if (this.b == null) {
                // The queue is created on the first add; until then, b returns without doing
                // anything.
                this.b = new ArrayDeque();
            }
            this.b.add(taskCallback);
        }
    }

    public final void b(final com.google.android.gms.tasks.Task task) {
        synchronized (this.a) {
            if (this.b == null) {
                return;
            }
            if (!this.c) {
                this.c = true;
            } else {
                return;
            }
        }
        while (true) {
            k0_2 taskCallback;
            synchronized (this.a) {
                taskCallback = (k0_2)this.b.poll();
                if (taskCallback == null) {
                    this.c = false;
                    return;
                }
            }
            taskCallback.a(task);
        }
    }
}
