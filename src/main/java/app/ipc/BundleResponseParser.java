/*
 * Task continuation that returns the Bundle result of a successful Google Play services task. A
 * failed task becomes an IOException with message SERVICE_NOT_AVAILABLE and the task's exception
 * as its cause.
 */
package app.ipc;

import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

public final class BundleResponseParser implements fc.c_2 {
  public static final BundleResponseParser INSTANCE = new BundleResponseParser();

  private BundleResponseParser() {}

  /**
   * Returns the result bundle of a successful task, otherwise throws SERVICE_NOT_AVAILABLE.
   */
  @Override
  public final Object then(com.google.android.gms.tasks.Task task) throws IOException {
    if (task.isSuccessful()) {
      Bundle result = (Bundle) task.getResult();
      return result;
    }

    if (Log.isLoggable("Rpc", Log.DEBUG)) {
      String valueOf = String.valueOf(task.getException());
      // The extra 22 in the capacity is the length of the fixed prefix, so the builder does not
      // need to grow.
      Log.d("Rpc", new StringBuilder(valueOf.length() + 22)
          .append("Error making request: ")
          .append(valueOf)
          .toString());
    }

    throw new IOException("SERVICE_NOT_AVAILABLE", task.getException());
  }
}
