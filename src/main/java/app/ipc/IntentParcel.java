package app.ipc;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class IntentParcel extends xa.a_2 {

  public static final Parcelable.Creator<IntentParcel> CREATOR = new IntentParcelCreator();
  Intent intent;

  public IntentParcel(Intent intent) {
    this.intent = intent;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    int header = xa.c_2.a(dest);
    // Field id 1 must match case 1 in IntentParcelCreator, or the intent is lost when read back.
    xa.c_2.t(dest, 1, intent, flags, false);
    xa.c_2.b(dest, header);
  }

  public Intent getIntent() {
    return intent;
  }
}
