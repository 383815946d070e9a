// Replacement for Matisse's Item (Matisse is not served): one photo or video of AlbumMediaCollection's cursor,
// with the times it was taken and added, in seconds.
package com.zhihu.matisse.internal.entity;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class Item {
    public final long id;
    public final String mimeType;
    public final int dateTaken;
    public final int dateAdded;

    private Item(long id, String mimeType, int dateTaken, int dateAdded) {
        this.id = id;
        this.mimeType = mimeType;
        this.dateTaken = dateTaken;
        this.dateAdded = dateAdded;
    }

    /** Throws IllegalStateException for a row without an id. */
    public static Item valueOf(Cursor cursor) {
        int idColumn = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
        if (idColumn < 0 || cursor.isNull(idColumn)) {
            throw new IllegalStateException("media row without an id");
        }
        int taken = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_TAKEN);
        int added = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED);
        return new Item(cursor.getLong(idColumn),
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)),
                taken < 0 ? 0 : (int) (cursor.getLong(taken) / 1000),
                added < 0 ? 0 : cursor.getInt(added));
    }

    public Uri getContentUri() {
        Uri base = mimeType != null && mimeType.startsWith("video")
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return ContentUris.withAppendedId(base, id);
    }
}
