// Replacement for Matisse's AlbumCollection (Matisse is not served): loads the gallery's folders from
// MediaStore through the ContentResolver, "all media" first, and hands the cursor to its callbacks.
package com.zhihu.matisse.internal.model;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.zhihu.matisse.internal.entity.Album;

import java.util.LinkedHashMap;
import java.util.Map;

public class AlbumCollection implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final int LOADER_ID = 1;

    private Context context;
    private LoaderManager loaderManager;
    private AlbumCallbacks callbacks;
    private int currentSelection;

    public void onCreate(Context context, LoaderManager loaderManager, AlbumCallbacks callbacks) {
        this.context = context;
        this.loaderManager = loaderManager;
        this.callbacks = callbacks;
    }

    public void loadAlbums() {
        loaderManager.initLoader(LOADER_ID, null, this);
    }

    /**
     * Always 0 here, because nothing in this stub sets currentSelection; Matisse's AlbumCollection
     * records the chosen album's position and restores it from saved instance state.
     */
    public int getCurrentSelection() {
        return currentSelection;
    }

    public void onDestroy() {
        callbacks = null;
        if (loaderManager != null) {
            loaderManager.destroyLoader(LOADER_ID);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(context, AlbumMediaCollection.FILES_URI,
                new String[]{Album.COLUMN_ID, Album.COLUMN_NAME}, AlbumMediaCollection.mediaSelection(), null, null) {
            @Override
            public Cursor loadInBackground() {
                Map<String, String> names = new LinkedHashMap<>();
                Map<String, Integer> counts = new LinkedHashMap<>();
                int total = 0;
                Cursor media = super.loadInBackground();
                if (media != null) {
                    while (media.moveToNext()) {
                        String bucket = media.getString(0);
                        names.put(bucket, media.getString(1));
                        counts.put(bucket, counts.getOrDefault(bucket, 0) + 1);
                        total++;
                    }
                    media.close();
                }
                // Rows hold only id, name and count, without the cover image column that Matisse's
                // album loader gives each album.
                MatrixCursor albums = new MatrixCursor(new String[]{Album.COLUMN_ID, Album.COLUMN_NAME, Album.COLUMN_COUNT});
                albums.addRow(new Object[]{Album.ALBUM_ID_ALL, "All", total});
                for (Map.Entry<String, String> bucket : names.entrySet()) {
                    albums.addRow(new Object[]{bucket.getKey(), bucket.getValue(), counts.get(bucket.getKey())});
                }
                return albums;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (callbacks != null) {
            callbacks.onAlbumLoad(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (callbacks != null) {
            callbacks.onAlbumReset();
        }
    }

    public interface AlbumCallbacks {
        void onAlbumLoad(Cursor cursor);

        void onAlbumReset();
    }
}
