/*
 * Rebuilds an IntentParcel from a parcel written in the SafeParcelable layout.
 */
package app.ipc;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class IntentParcelCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel in) {
    int parcelSize = SafeParcelReader.validateObjectHeader(in);
    Intent intent = null;
    // Reads field headers until the object's end position. Field 1 becomes the intent, and any
    // other id is skipped rather than rejected.
    while (in.dataPosition() < parcelSize) {
      int header = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          intent = SafeParcelReader.createParcelable(in, header, Intent.CREATOR);
          break;
        default:
          SafeParcelReader.skipUnknownField(in, header);
          break;
      }
    }
    // Throws if reading stopped anywhere but the recorded end position, which flags a malformed
    // parcel.
    SafeParcelReader.ensureAtEnd(in, parcelSize);
    return new IntentParcel(intent);
  }

  @Override
  public final Object[] newArray(int size) {
    return new IntentParcel[size];
  }
}
