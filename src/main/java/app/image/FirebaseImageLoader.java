/*
 * Lets Glide load images from Firebase Storage references as input streams. The nested factory
 * gives Glide a new loader. The loader pairs each reference with a cache key and a fetcher. When
 * Glide calls loadData, the fetcher opens a download stream and reports the stream or the error
 * through Glide's callback. It closes the stream in cleanup. The key is what Glide uses to cache
 * results for a reference.
 */
package app.image;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StreamDownloadTask;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;


public class FirebaseImageLoader implements ModelLoader<StorageReference, InputStream> {
    /**
     * Registered with Glide to build loaders; teardown has nothing to release because the loader
     * keeps no state.
     */
    public static class FirebaseLoaderFactory implements ModelLoaderFactory<StorageReference, InputStream> {
        @Override
        public ModelLoader<StorageReference, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // The loader has no fields, so a fresh instance per build is cheap and needs nothing
            // from multiFactory.
            return new FirebaseImageLoader();
        }

        @Override
        public void teardown() {
        }
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull StorageReference storageReference, int width, int height, @NonNull Options options) {
        // width, height and options are ignored, so the same reference yields the same key and the
        // same stream for any requested size.
        return new LoadData<>(new FirebaseStorageKey(storageReference), new FirebaseStreamFetcher(storageReference));
    }

    @Override
    public boolean handles(@NonNull StorageReference storageRef) {
        // Accepts every reference, so once registered, any StorageReference model is routed to
        // this loader.
        return true;
    }

    private static class FirebaseStreamFetcher implements DataFetcher<InputStream> {

        private InputStream stream;
        private StorageReference storageRef;
        /**
         * Held so cancel() can stop an in-flight download; it is replaced each time loadData runs.
         */
        private StreamDownloadTask downloadTask;

        public FirebaseStreamFetcher(StorageReference ref) {
            storageRef = ref;
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public void cleanup() {
            // stream is null before a download succeeds or after an earlier cleanup, so repeat
            // calls do nothing. If close throws, stream stays set and only a warning is logged.
            if (stream != null) {
                try {
                    stream.close();
                    stream = null;
                } catch (IOException e) {
                    Log.w("FirebaseImageLoader", "Could not close stream", e);
                }
            }
        }

        @Override
        public void cancel() {
            // Only a task still in progress is cancelled; a finished download or one never started
            // is left alone.
            if(downloadTask != null && downloadTask.isInProgress())
                downloadTask.cancel();
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull final DataCallback<? super InputStream> callback) {
            // A new download starts on every call. The stream is kept so that cleanup() can close it
            // later, and failures go straight to the callback.
            downloadTask = storageRef.getStream();
            downloadTask
                    .addOnSuccessListener(new OnSuccessListener<StreamDownloadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(StreamDownloadTask.TaskSnapshot taskSnapshot) {
                            // Stored before it is handed to Glide so cleanup() can close it once
                            // Glide is done with it.
                            stream = taskSnapshot.getStream();
                            callback.onDataReady(stream);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() { // Handle failures
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            // Handle any errors
                            callback.onLoadFailed(exception);
                        }
                    });
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // REMOTE tells Glide the bytes came over the network, which Glide takes into account
            // when choosing what to write to its disk cache.
            return DataSource.REMOTE;
        }
    }

    /**
     * Cache key for one reference; two keys match only when their references compare equal.
     */
    private static class FirebaseStorageKey implements Key {

        private StorageReference storageRef;

        public FirebaseStorageKey(StorageReference ref) {
            storageRef = ref;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The digest is fed from the reference's getPath() string. equals and hashCode instead
            // compare the reference itself, so equal references give equal keys.
            messageDigest.update(storageRef.getPath().getBytes(Charset.defaultCharset()));
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // getClass is used rather than instanceof, so an object of any other class, subclasses
            // included, never equals this key.
            if (o == null || getClass() != o.getClass()) return false;

            FirebaseStorageKey that = (FirebaseStorageKey) o;

            return storageRef.equals(that.storageRef);
        }

        @Override
        public int hashCode() {
            // Delegates to the reference so hashCode stays consistent with equals.
            return storageRef.hashCode();
        }
    }
}
