/*
 * Holds one record of thirteen fields and converts it to and from two forms. One is a
 * colon-separated text line, written by serialize and read by parse. The other is an Android
 * Parcel, written by writeToParcel and read by the Parcel constructor through CREATOR. Both forms
 * keep the same field order, id first and version last, and each reader must consume fields in
 * exactly the order its writer emits them.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

public class SyncRecord implements Parcelable {

    public int id;
    public boolean enabled;
    public String title;
    public boolean pinned;
    public int count;
    public int order;
    public int level;
    public String url;
    public String label;
    public long timestamp;
    public String tag;
    public boolean archived;
    public int version;

    /** For Firebase's mapping, which creates the record and then sets its stored fields. */
    public SyncRecord() {
    }

    public SyncRecord(int id, boolean enabled, String title, boolean pinned, int count, int order, int level, String url, String label, long timestamp, String tag, boolean archived, int version) {
        this.id = id;
        this.enabled = enabled;
        this.title = title;
        this.pinned = pinned;
        this.count = count;
        this.order = order;
        this.level = level;
        this.url = url;
        this.label = label;
        this.timestamp = timestamp;
        this.tag = tag;
        this.archived = archived;
        this.version = version;
    }

    /**
     * Fields are taken by position. A line with fewer than thirteen parts keeps the defaults below
     * for the rest, and parts past index 12 are ignored. For example, "5:1:Hi" gives id 5, enabled
     * true, title "Hi", count -1 and version 100. Any number that fails to parse makes the whole
     * result null. An empty string splits into one empty part, so it returns null at the id step.
     * Text fields must not contain ':', or they split into extra parts and shift every later
     * field.
     */
    public static SyncRecord parse(String content) {
        String[] comps = content.split(":");

        int id = -1;
        boolean enabled = false;
        String title = "";
        boolean pinned = false;
        int count = -1;
        int order = 0;
        int level = 0;
        String url = "";
        String label = "";
        long timestamp = 0;
        String tag = "";
        boolean archived = false;
        // These defaults fill any part missing from the line: id and count start at -1, version
        // starts at 100, and the other fields start at zero, false or empty text.
        int version = 100;

        try {
            for (int i = 0; i < comps.length; i++) {
                switch (i) {
                    case 0:
                        id = Integer.valueOf(comps[i]);
                        break;
                    case 1:
                        // A flag is true only for exactly "1"; any other text, such as "true",
                        // reads as false.
                        enabled = comps[i].equals("1");
                        break;
                    case 2:
                        title = comps[i];
                        break;
                    case 3:
                        pinned = comps[i].equals("1");
                        break;
                    case 4:
                        count = Integer.parseInt(comps[i]);
                        break;
                    case 5:
                        order = Integer.parseInt(comps[i]);
                        break;
                    case 6:
                        level = Integer.parseInt(comps[i]);
                        break;
                    case 7:
                        url = comps[i];
                        break;
                    case 8:
                        label = comps[i];
                        break;
                    case 9:
                        timestamp = Long.parseLong(comps[i]);
                        break;
                    case 10:
                        tag = comps[i];
                        break;
                    case 11:
                        archived = comps[i].equals("1");
                        break;
                    case 12:
                        version = Integer.parseInt(comps[i]);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return new SyncRecord(id, enabled, title, pinned, count, order, level, url, label, timestamp, tag, archived, version);
    }

    /**
     * Writes the fields in the order parse reads them, with each flag as 1 or 0. A record whose
     * text fields are non-null and hold no ':' therefore round-trips through parse unchanged.
     */
    public String serialize() {
        return String.valueOf(id) + ":" +
                (enabled ? "1" : "0") + ":" +
                title + ":" +
                (pinned ? "1" : "0") + ":" +
                count + ":" +
                order + ":" +
                level + ":" +
                url + ":" +
                label + ":" +
                timestamp + ":" +
                tag + ":" +
                (archived ? "1" : "0") + ":" +
                version;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag goes out as a single byte, 1 or 0. The Parcel constructor must read in exactly
        // this order, so a new field has to be added at the same position in both places.
        dest.writeInt(this.id);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeByte(this.pinned ? (byte) 1 : (byte) 0);
        dest.writeInt(this.count);
        dest.writeInt(this.order);
        dest.writeInt(this.level);
        dest.writeString(this.url);
        dest.writeString(this.label);
        dest.writeLong(this.timestamp);
        dest.writeString(this.tag);
        dest.writeByte(this.archived ? (byte) 1 : (byte) 0);
        dest.writeInt(this.version);
    }

    /**
     * Any nonzero byte reads back as true.
     */
    protected SyncRecord(Parcel in) {
        this.id = in.readInt();
        this.enabled = in.readByte() != 0;
        this.title = in.readString();
        this.pinned = in.readByte() != 0;
        this.count = in.readInt();
        this.order = in.readInt();
        this.level = in.readInt();
        this.url = in.readString();
        this.label = in.readString();
        this.timestamp = in.readLong();
        this.tag = in.readString();
        this.archived = in.readByte() != 0;
        this.version = in.readInt();
    }

    /**
     * Parcelable requires this field so that Android can rebuild records, and arrays of them, from
     * a Parcel.
     */
    public static final Parcelable.Creator<SyncRecord> CREATOR = new Parcelable.Creator<SyncRecord>() {
        @Override
        public SyncRecord createFromParcel(Parcel source) {
            return new SyncRecord(source);
        }

        @Override
        public SyncRecord[] newArray(int size) {
            return new SyncRecord[size];
        }
    };
}
