/*
 * Checks that Glide can load a stored Firebase Storage object through the model loader registered
 * for StorageReference. The test uploads known bytes, takes the first loader Glide lists for the
 * reference and drives its fetcher directly. It then reads the whole stream back and compares it
 * to the upload.
 */
package app.image;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Glide reaches stored images (stickers, profile photos) through the loader the manifest registers.
 */
@RunWith(RobolectricTestRunner.class)
public class FirebaseImageLoaderTest {

    @Test
    @SuppressWarnings("unchecked")
    public void glideReadsAStoredFileThroughTheStorageLoader() throws Exception {
        byte[] bytes = {7, 1, 2, 3};
        StorageReference ref = FirebaseStorage.getInstance().getReference().child("sticker").child("star");
        // The upload completes asynchronously, so the looper is idled before reading.
        ref.putBytes(bytes);
        shadowOf(Looper.getMainLooper()).idle();

        ModelLoader<StorageReference, InputStream> loader = (ModelLoader<StorageReference, InputStream>)
                Glide.get(RuntimeEnvironment.getApplication()).getRegistry().getModelLoaders(ref).get(0);
        AtomicReference<InputStream> stream = new AtomicReference<>();
        // The 10×10 size is only a request hint. Any failure is turned into an AssertionError so
        // the test fails rather than leaving the stream null.
        loader.buildLoadData(ref, 10, 10, new Options()).fetcher.loadData(Priority.NORMAL, new DataFetcher.DataCallback<InputStream>() {
            @Override
            public void onDataReady(InputStream data) {
                stream.set(data);
            }

            @Override
            public void onLoadFailed(@NonNull Exception e) {
                throw new AssertionError(e);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        ByteArrayOutputStream read = new ByteArrayOutputStream();
        // Reads one byte at a time until read returns -1, the end of the stream.
        for (int b; (b = stream.get().read()) != -1; ) {
            read.write(b);
        }
        assertArrayEquals(bytes, read.toByteArray());
    }
}
