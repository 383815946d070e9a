/*
 * Looper-bound handler that forwards each Message to its owning ServiceDispatcher through the
 * static dispatchMessage, on that looper's thread.
 */
package app.ipc;

import android.os.Looper;
import android.os.Message;

final class ServiceHandler extends mb.f_2 {
  final ServiceDispatcher owner;

  ServiceHandler(ServiceDispatcher owner, Looper looper) {
    super(looper);
    this.owner = owner;
  }

  @Override
  public final void handleMessage(Message message) {
    ServiceDispatcher.dispatchMessage(owner, message);
  }
}
