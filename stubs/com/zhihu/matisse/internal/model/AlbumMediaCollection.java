// Replacement for Matisse's AlbumMediaCollection (Matisse is not served): loads one album's photos (and videos
// unless SelectionSpec asks for images only) from MediaStore through the ContentResolver, newest first.
package com.zhihu.matisse.internal.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.SelectionSpec;

public class AlbumMediaCollection implements LoaderManager.LoaderCallbacks<Cursor> {
    static final Uri FILES_URI = MediaStore.Files.getContentUri("external");
    private static final int LOADER_ID = 2;

    private Context context;
    private LoaderManager loaderManager;
    private AlbumMediaCallbacks callbacks;
    private Album album;

    /** Photos, and videos too unless SelectionSpec asks for images only. */
    static String mediaSelection() {
        // Only images-only versus images and videos is told apart here; Matisse's loader also
        // narrows to videos only from SelectionSpec and leaves out zero-size files.
        return SelectionSpec.getInstance().onlyShowImages()
                ? MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                : MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                + "," + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")";
    }

    public void onCreate(Context context, LoaderManager loaderManager, AlbumMediaCallbacks callbacks) {
        this.context = context;
        this.loaderManager = loaderManager;
        this.callbacks = callbacks;
    }

    /**
     * There is no capture flag here: Matisse's load(Album, boolean) can put a camera capture item
     * ahead of the media, which this stub never adds.
     */
    public void load(Album album) {
        this.album = album;
        loaderManager.restartLoader(LOADER_ID, null, this);
    }

    public void onDestroy() {
        callbacks = null;
        if (loaderManager != null) {
            loaderManager.destroyLoader(LOADER_ID);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.DATE_ADDED};
        String selection = mediaSelection();
        String[] selectionArgs = null;
        if (!album.isAll()) {
            selection += " AND " + Album.COLUMN_ID + "=?";
            selectionArgs = new String[]{album.getId()};
        }
        return new CursorLoader(context, FILES_URI, projection, selection, selectionArgs,
                MediaStore.MediaColumns.DATE_TAKEN + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (callbacks != null) {
            callbacks.onAlbumMediaLoad(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (callbacks != null) {
            callbacks.onAlbumMediaReset();
        }
    }

    public interface AlbumMediaCallbacks {
        void onAlbumMediaLoad(Cursor cursor);

        void onAlbumMediaReset();
    }
}
