/*
 * Round-trips a small file through StorageUploader. The file is uploaded under a name in music,
 * downloaded into a new file and compared byte for byte, then deleted, and a second download must
 * fail. Both callbacks write the shared result and failure fields, so each step overwrites the
 * previous value. The main looper is idled after each call so that queued callbacks run before the
 * asserts.
 */
package app.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StorageUploaderTest {

    /**
     * Latest success value from either callback: the value passed to urlCallback, or "fetched"
     * from fetchListener.
     */
    private final String[] result = new String[1];
    private Exception failure;

    private final StorageUploader.UrlCallback urlCallback = new StorageUploader.UrlCallback() {
        @Override
        public void onSuccess(String url) {
            result[0] = url;
        }

        @Override
        public void onFailure(Exception e) {
            failure = e;
        }
    };

    private final StorageUploader.UploadListener fetchListener = new StorageUploader.UploadListener() {
        @Override
        public void onSuccess() {
            result[0] = "fetched";
        }

        @Override
        public void onFailure(Exception e) {
            failure = e;
        }
    };

    @Test
    public void uploadedMusicIsFetchedBackByNameUntilDeleted() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File source = new File(dir, "recorded.m4a");
        byte[] bytes = {1, 2, 3, 4, 5, 42};
        Files.write(source.toPath(), bytes);

        StorageUploader.uploadMusic(source.getPath(), "song.m4a", urlCallback);
        shadowOf(Looper.getMainLooper()).idle();
        // The success value passed back is the stored name, song.m4a.
        assertEquals("song.m4a", result[0]);

        // downloadFile copies the stored object into the given file (DrawerHeader's download).
        File copy = new File(dir, "copy.m4a");
        StorageUploader.downloadFile("music", "song.m4a", copy, fetchListener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fetched", result[0]);
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));

        StorageUploader.deleteImage("music", "song.m4a");
        shadowOf(Looper.getMainLooper()).idle();
        StorageUploader.downloadFile("music", "song.m4a", new File(dir, "again.m4a"), fetchListener);
        shadowOf(Looper.getMainLooper()).idle();
        // Only failure is checked here; result[0] still holds "fetched" from the earlier download,
        // so it says nothing about this second attempt.
        assertNotNull(failure);
    }
}
