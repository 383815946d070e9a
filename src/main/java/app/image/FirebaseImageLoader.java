package app.image;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.g_2;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StreamDownloadTask;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;

import app.imaging.f_2;

import o2.d_2;

import u2.n_2;
import u2.o_2;

/**
 * Supplies an InputStream for a storage reference. Each request pairs a key built from the
 * reference with a fetcher that downloads it.
 */
public class FirebaseImageLoader implements n_2<StorageReference, InputStream> {
    public static class FirebaseLoaderFactory implements o_2<StorageReference, InputStream> {
        @Override
        public n_2<StorageReference, InputStream> a(u2.r_2 multiFactory) {
            return new FirebaseImageLoader();
        }
    }

    @Override
    public n_2.a_2<InputStream> a(@NonNull StorageReference storageReference, int width, int height, @NonNull n2.i_2 options) {
        return new n_2.a_2<>(new FirebaseStorageKey(storageReference), new FirebaseStreamFetcher(storageReference));
    }

    @Override
    public boolean b(@NonNull StorageReference storageRef) {
        return true;
    }

    private static class FirebaseStreamFetcher implements d_2<InputStream> {

        private InputStream stream;
        private StorageReference storageRef;
        private StreamDownloadTask downloadTask;

        public FirebaseStreamFetcher(StorageReference ref) {
            storageRef = ref;
        }

        @NonNull
        @Override
        public Class<InputStream> a() {
            return InputStream.class;
        }

        @Override
        public void b() {
            // Closes the stream handed over on success, if any; a close error is only logged.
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
            // Nothing is cancelled when no download has been started yet.
            if(downloadTask != null && downloadTask.isInProgress())
                downloadTask.cancel();
        }

        @Override
        public void d(@NonNull g_2 priority, @NonNull final d_2.a_2<? super InputStream> callback) {
            // A new download starts on every call. The stream is kept so that b() can close it
            // later, and failures go straight to the callback.
            downloadTask = storageRef.getStream();
            downloadTask
                    .addOnSuccessListener(new OnSuccessListener<StreamDownloadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(StreamDownloadTask.TaskSnapshot taskSnapshot) {
                            stream = taskSnapshot.getStream();
                            callback.f(stream);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() { // Handle failures
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            // Handle any errors
                            callback.c(exception);
                        }
                    });
        }

        @NonNull
        @Override
        public n2.a_2 e() {
            return n2.a_2.REMOTE;
        }
    }

    private static class FirebaseStorageKey implements f_2 {

        private StorageReference storageRef;

        public FirebaseStorageKey(StorageReference ref) {
            storageRef = ref;
        }

        @Override
        public void b(@NonNull MessageDigest messageDigest) {
            // The digest is fed from the reference's getPath() string. equals and hashCode instead
            // compare the reference itself, so equal references give equal keys.
            messageDigest.update(storageRef.getPath().getBytes(Charset.defaultCharset()));
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            FirebaseStorageKey that = (FirebaseStorageKey) o;

            return storageRef.equals(that.storageRef);
        }

        @Override
        public int hashCode() {
            return storageRef.hashCode();
        }
    }
}
