package app.drive;

import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import jd.c_2;

import nd.g_2;

import xd.a_2;

public class DriveFileManager {
    /**
     * One worker thread, so every Drive task here runs one at a time, in the order it was
     * submitted.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final a_2 driveClient;

    public DriveFileManager(a_2 driveClient) {
        this.driveClient = driveClient;
    }

    /**
     * An IOException is printed and swallowed, so the task still completes with null; other
     * exceptions propagate.
     */
    private Void deleteFileSync(String fileId) throws Exception {
        try {
            driveClient.m().b(fileId).j();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Only MEDIA_IN_PROGRESS events add to the running total, using the value of c(). The listener
     * then gets that total against size; a null listener is allowed.
     */
    private static void reportDownloadProgress(final AtomicLong atomicLong, final ProgressListener progressListener, final long size, final jd.a_2 mediaDownloadProgress) throws IOException {
        switch(mediaDownloadProgress.d()) {
            case MEDIA_IN_PROGRESS:
                atomicLong.addAndGet(mediaDownloadProgress.c());

                if (progressListener != null) {
                    progressListener.onProgress(atomicLong.get(), size);
                }
                break;
            default:
                break;
        }
    }

    private Void downloadFileSync(String id, String outputPath, final ProgressListener progressListener, final long size) throws Exception {

        String downloadUrl = "https://drive.google.com/uc?id=" + id + "&export=download";
        if (downloadUrl.length() > 0) {
            // A fresh counter for each call, so every download's total starts at zero.
            final AtomicLong atomicLong = new AtomicLong();
            final a_2.b_2.c_2 request = driveClient.m().c(id);
            final FileOutputStream fileOutputStream = new FileOutputStream(outputPath);
            request.p().h((mediaDownloadProgress) -> {
                reportDownloadProgress(atomicLong, progressListener, size, mediaDownloadProgress);
            }).f(4 * 1024 * 1024);

            request.l(fileOutputStream);
            fileOutputStream.close();
        }

        return null;
    }

    /**
     * Matches only untrashed files whose mimeType and name equal the arguments; both values are
     * placed between single quotes exactly as given.
     */
    private yd.b_2 queryFile(String mimeType, String name) throws Exception {
        return this.driveClient.m().d()
                .F("mimeType='" + mimeType + "' and name = '" + name + "' and trashed = false")
                .E("modifiedTime desc")
                .D("files(id, name, mimeType, size, modifiedTime, trashed)")
                .G("appDataFolder")
                .j();
    }

    /**
     * Requires a non-null listener; uploadFileSync registers this only when one was passed.
     */
    private static void reportUploadProgress(final AtomicLong atomicLong, final ProgressListener progressListener, final long length, final c_2 mediaUploadProgress) throws IOException {
        switch(mediaUploadProgress.h()) {
            case MEDIA_IN_PROGRESS:
                atomicLong.addAndGet(mediaUploadProgress.e());
                progressListener.onProgress(atomicLong.get(), length);
                break;
            default:
                break;
        }
    }

    private Void uploadFileSync(String mimeType, String path, String name, String id, final ProgressListener progressListener) throws Exception {
        File file;
        yd.a_2 driveFile = new yd.a_2();
        driveFile.q(mimeType);
        driveFile.p(path);

        file = new File(name);
        // The local source is the file at name. File.length() returns 0 when that file does not
        // exist, so progress is then reported against 0.
        final long length = file.length();
        g_2 fileContent = new g_2(path, file);
        kd.b_2 uploadRequest = this.driveClient.m().e(id, driveFile, fileContent);
        // 4 * 1024 * 1024 = 4,194,304 bytes, the same value the download and the create upload
        // use.
        uploadRequest.q().l(4 * 1024 * 1024);

        // Without a listener, no progress callback or counter is set up.
        if (progressListener != null) {
            AtomicLong totalBytesUploaded = new AtomicLong();
            uploadRequest.q().r((mediaUploadProgress) -> {
                reportUploadProgress(totalBytesUploaded, progressListener, length, mediaUploadProgress);
            });
        }

        uploadRequest.j();

        return null;
    }

    /**
     * Same rule as reportUploadProgress: the listener must be non-null, and only MEDIA_IN_PROGRESS
     * events count.
     */
    private static void reportUploadIdProgress(final AtomicLong atomicLong, final ProgressListener progressListener, final long length, final c_2 mediaUploadProgress) throws IOException {
        switch(mediaUploadProgress.h()) {
            case MEDIA_IN_PROGRESS:
                atomicLong.addAndGet(mediaUploadProgress.e());
                progressListener.onProgress(atomicLong.get(), length);
                break;
            default:
                break;
        }

    }

    private String uploadFileForIdSync(String mimeType, String path, String name, String id, final ProgressListener progressListener) throws Exception {
        File file;
        yd.a_2 driveFile = new yd.a_2().q(mimeType);
        driveFile.p(path);

        // The single-entry list holds name when it is non-empty, otherwise "appDataFolder".
        if (!TextUtils.isEmpty(name)) {
            driveFile.r(Collections.singletonList(name));
        } else {
            driveFile.r(Collections.singletonList("appDataFolder"));
        }

        // Here the local source is the file at id, and its length is the progress maximum.
        file = new File(id);
        final long length = file.length();
        g_2 fileContent = new g_2(path, file);
        a_2.b_2.a_3 createRequest = this.driveClient.m().a(driveFile, fileContent);
        createRequest.q().l(4 * 1024 * 1024);

        if (progressListener != null) {
            AtomicLong totalBytesUploaded = new AtomicLong();
            createRequest.q().r((mediaUploadProgress) -> {
                reportUploadIdProgress(totalBytesUploaded, progressListener, length, mediaUploadProgress);
            });
        }

        createRequest.D("id");
        yd.a_2 newFile = createRequest.j();
        return newFile.m();
    }


    public Task<Void> deleteFile(String id) {
        return Tasks.call(executor, () -> deleteFileSync(id));
    }

    public Task<Void> downloadFile(String id, long size, String mimeType, ProgressListener progressListener) {
        return Tasks.call(executor, () -> downloadFileSync(id, mimeType, progressListener, size));
    }

    public Task<yd.b_2> queryFileAsync(String mimeType, String name) {
        return Tasks.call(executor, () -> queryFile(name, mimeType));
    }

    public Task<Void> uploadFileAsync(String mimeType, String path, String name, String id, final ProgressListener progressListener) {
        return Tasks.call(executor, () -> uploadFileSync(path, name, id, mimeType, progressListener));
    }

    public Task<String> uploadFileForIdAsync(String mimeType, String path, String name, String id, final ProgressListener progressListener) {
        return Tasks.call(executor, () -> uploadFileForIdSync(path, name, mimeType, id, progressListener));
    }

    /**
     * current is the running total from progress events; maxProgress is the size or file length
     * the task measured.
     */
    public interface ProgressListener {
        public void onProgress(long current, long maxProgress);
    }
}
