/*
 * Carries a label, a width and height, a count and an enabled flag across Android Parcels.
 * writeToParcel writes them in a fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.post.EmojiType;

public class ParcelData implements Parcelable {
    public String label;
    public int width;
    public int height;
    public int count;
    public boolean enabled;
    public EmojiType payload;

    public ParcelData() {
    }

    public static final Creator<ParcelData> CREATOR = new Creator<ParcelData>() {
        public ParcelData createFromParcel(Parcel parcel) {
            return new ParcelData(parcel);
        }

        public ParcelData[] newArray(int size) {
            return new ParcelData[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(count);
        // The boolean travels as one byte, 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte((byte) (enabled ? 1 : 0));
    }

    protected ParcelData(Parcel parcel) {
        label = parcel.readString();
        width = parcel.readInt();
        height = parcel.readInt();
        count = parcel.readInt();

        enabled = parcel.readByte() != 0;
    }
}
