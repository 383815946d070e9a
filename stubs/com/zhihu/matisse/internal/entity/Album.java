// Replacement for Matisse's Album (Matisse is not served): one row of AlbumCollection's cursor, a gallery
// folder or the "all media" album that comes first.
package com.zhihu.matisse.internal.entity;

import android.database.Cursor;

public final class Album {
    public static final String ALBUM_ID_ALL = "-1";
    public static final String COLUMN_ID = "bucket_id";
    public static final String COLUMN_NAME = "bucket_display_name";
    public static final String COLUMN_COUNT = "count";

    private final String id;
    private final String displayName;
    private final long count;

    private Album(String id, String displayName, long count) {
        this.id = id;
        this.displayName = displayName;
        this.count = count;
    }

    public static Album valueOf(Cursor cursor) {
        return new Album(cursor.getString(cursor.getColumnIndex(COLUMN_ID)),
                cursor.getString(cursor.getColumnIndex(COLUMN_NAME)),
                cursor.getLong(cursor.getColumnIndex(COLUMN_COUNT)));
    }

    public String getId() {
        return id;
    }

    public boolean isAll() {
        return ALBUM_ID_ALL.equals(id);
    }
}
