package app.ipc;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class IntentParcelCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel in) {
    int parcelSize = xa.b_2.C(in);
    Intent intent = null;
    // Reads fields until the parcel's end. Ids other than 1 are skipped, and when field 1 is
    // absent the intent stays null.
    while (in.dataPosition() < parcelSize) {
      int header = xa.b_2.u(in);
      switch (xa.b_2.m(header)) {
        case 1:
          intent = xa.b_2.f(in, header, Intent.CREATOR);
          break;
        default:
          xa.b_2.B(in, header);
          break;
      }
    }
    xa.b_2.l(in, parcelSize);
    return new IntentParcel(intent);
  }

  @Override
  public final Object[] newArray(int size) {
    return new IntentParcel[size];
  }
}
