/*
 * When run, fails the pending task with an IOException carrying TIMEOUT.
 */
package app.ipc;

import android.util.Log;

import java.io.IOException;

public final class TimeoutTask implements Runnable {
  public final com.google.android.gms.tasks.TaskCompletionSource completionSource;

  public TimeoutTask(com.google.android.gms.tasks.TaskCompletionSource completionSource) {
    this.completionSource = completionSource;
  }

  @Override
  public final void run() {
    // trySetException returns false if the task already completed, so a response that arrived
    // first wins and nothing is logged.
    if (completionSource.trySetException(new IOException("TIMEOUT"))) {
      Log.w("Rpc", "No response");
    }
  }
}
