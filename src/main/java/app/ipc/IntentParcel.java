/*
 * Wraps an Intent so it can travel in the SafeParcelable format, written as field 1 inside an
 * object header that IntentParcelCreator reads back.
 */
package app.ipc;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class IntentParcel extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {

  public static final Parcelable.Creator<IntentParcel> CREATOR = new IntentParcelCreator();
  Intent intent;

  public IntentParcel(Intent intent) {
    this.intent = intent;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    int header = SafeParcelWriter.beginObjectHeader(dest);
    // Passing false for writeNull omits field 1 when intent is null, and the creator then rebuilds
    // a null intent.
    SafeParcelWriter.writeParcelable(dest, 1, intent, flags, false);
    SafeParcelWriter.finishObjectHeader(dest, header);
  }

  public Intent getIntent() {
    return intent;
  }
}
