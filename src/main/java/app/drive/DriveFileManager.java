/*
 * Wraps a Drive client to delete, download, list and upload files, and exposes each operation as a
 * Play services Task. All the work runs on one single-thread executor, so requests run one at a
 * time in the order they are submitted. Each public method forwards to a private blocking method,
 * which builds a Drive request, executes it, and returns null or a result. Downloads and uploads
 * attach a media progress listener that copies the byte count into an AtomicLong and reports it
 * against a total. For downloads the caller supplies that total; for uploads it is the local
 * file's length. Media moves in 4 MiB chunks.
 */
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

import com.google.api.client.googleapis.media.MediaHttpDownloader;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

public class DriveFileManager {
    /**
     * Because there is only one thread, a long upload delays every later delete, query or download
     * queued behind it.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Drive driveClient;

    public DriveFileManager(Drive driveClient) {
        this.driveClient = driveClient;
    }

    /**
     * An IOException from the delete is printed and not rethrown, so the Task from deleteFile
     * succeeds even when the delete fails; runtime exceptions still fail it.
     */
    private Void deleteFileSync(String fileId) throws Exception {
        try {
            driveClient.files().delete(fileId).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Only MEDIA_IN_PROGRESS events update the running total, to the value of getNumBytesDownloaded(). The listener
     * then gets that total against size; a null listener is allowed.
     */
    private static void reportDownloadProgress(final AtomicLong atomicLong, final ProgressListener progressListener, final long size, final MediaHttpDownloader mediaDownloadProgress) throws IOException {
        switch(mediaDownloadProgress.getDownloadState()) {
            case MEDIA_IN_PROGRESS:
                atomicLong.set(mediaDownloadProgress.getNumBytesDownloaded());

                if (progressListener != null) {
                    progressListener.onProgress(atomicLong.get(), size);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Streams the media of file id into outputPath, creating the file or truncating an existing
     * one. size is only passed to the listener as the total and is never compared with the bytes
     * written.
     */
    private Void downloadFileSync(String id, String outputPath, final ProgressListener progressListener, final long size) throws Exception {

        String downloadUrl = "https://drive.google.com/uc?id=" + id + "&export=download";
        if (downloadUrl.length() > 0) {
            final AtomicLong atomicLong = new AtomicLong();
            final Drive.Files.Get request = driveClient.files().get(id);
            // The stream is opened before the try, so the finally can close it whether the
            // download succeeds or throws. A bad path throws here, before the request runs.
            final FileOutputStream fileOutputStream = new FileOutputStream(outputPath);
            try {
                // Each chunk is 4 * 1024 * 1024 = 4194304 bytes; progress callbacks fire on the
                // executor thread.
                request.getMediaHttpDownloader().setProgressListener((mediaDownloadProgress) -> {
                    reportDownloadProgress(atomicLong, progressListener, size, mediaDownloadProgress);
                }).setChunkSize(4 * 1024 * 1024);

                request.executeMediaAndDownloadTo(fileOutputStream);
            } finally {
                fileOutputStream.close();
            }
        }

        return null;
    }

    /**
     * Lists non-trashed files in the app data space whose mimeType and name both match exactly,
     * newest modified first, returning only the named fields of each file.
     */
    private FileList queryFile(String mimeType, String name) throws Exception {
        return this.driveClient.files().list()
                .setQ("mimeType='" + mimeType + "' and name = '" + name + "' and trashed = false")
                .setOrderBy("modifiedTime desc")
                .setFields("files(id, name, mimeType, size, modifiedTime, trashed)")
                .setSpaces("appDataFolder")
                .execute();
    }

    /**
     * This listener is registered only when progressListener is non-null, so no null check is done
     * here. Only MEDIA_IN_PROGRESS events reach the listener.
     */
    private static void reportUploadProgress(final AtomicLong atomicLong, final ProgressListener progressListener, final long length, final MediaHttpUploader mediaUploadProgress) throws IOException {
        switch(mediaUploadProgress.getUploadState()) {
            case MEDIA_IN_PROGRESS:
                atomicLong.set(mediaUploadProgress.getNumBytesUploaded());
                progressListener.onProgress(atomicLong.get(), length);
                break;
            default:
                break;
        }
    }

    /**
     * Sends new metadata and content for the existing file id with files().update in 4 MiB chunks,
     * then returns null without reading the response.
     */
    private Void uploadFileSync(String mimeType, String path, String name, String id, final ProgressListener progressListener) throws Exception {
        File file;
        com.google.api.services.drive.model.File driveFile = new com.google.api.services.drive.model.File();
        driveFile.setName(mimeType);
        driveFile.setMimeType(path);

        file = new File(name);
        // The length is read once, before the upload. File.length() gives 0 for a missing file, so
        // the listener would then get a total of 0.
        final long length = file.length();
        FileContent fileContent = new FileContent(path, file);
        AbstractGoogleClientRequest<?> uploadRequest = this.driveClient.files().update(id, driveFile, fileContent);
        uploadRequest.getMediaHttpUploader().setChunkSize(4 * 1024 * 1024);

        if (progressListener != null) {
            AtomicLong totalBytesUploaded = new AtomicLong();
            uploadRequest.getMediaHttpUploader().setProgressListener((mediaUploadProgress) -> {
                reportUploadProgress(totalBytesUploaded, progressListener, length, mediaUploadProgress);
            });
        }

        uploadRequest.execute();

        return null;
    }

    /**
     * Forwards progress the same way as reportUploadProgress, but for create requests; it too is
     * registered only when a listener exists.
     */
    private static void reportUploadIdProgress(final AtomicLong atomicLong, final ProgressListener progressListener, final long length, final MediaHttpUploader mediaUploadProgress) throws IOException {
        switch(mediaUploadProgress.getUploadState()) {
            case MEDIA_IN_PROGRESS:
                atomicLong.set(mediaUploadProgress.getNumBytesUploaded());
                progressListener.onProgress(atomicLong.get(), length);
                break;
            default:
                break;
        }

    }

    /**
     * Creates a new Drive file from a local file and returns the id that Drive assigns to it.
     */
    private String uploadFileForIdSync(String mimeType, String path, String name, String id, final ProgressListener progressListener) throws Exception {
        File file;
        com.google.api.services.drive.model.File driveFile = new com.google.api.services.drive.model.File().setName(mimeType);
        driveFile.setMimeType(path);

        // When the third argument is non-empty, it becomes the parent folder id; a null or empty
        // value puts the file in appDataFolder, the space queryFile searches.
        if (!TextUtils.isEmpty(name)) {
            driveFile.setParents(Collections.singletonList(name));
        } else {
            driveFile.setParents(Collections.singletonList("appDataFolder"));
        }

        file = new File(id);
        final long length = file.length();
        FileContent fileContent = new FileContent(path, file);
        Drive.Files.Create createRequest = this.driveClient.files().create(driveFile, fileContent);
        createRequest.getMediaHttpUploader().setChunkSize(4 * 1024 * 1024);

        if (progressListener != null) {
            AtomicLong totalBytesUploaded = new AtomicLong();
            createRequest.getMediaHttpUploader().setProgressListener((mediaUploadProgress) -> {
                reportUploadIdProgress(totalBytesUploaded, progressListener, length, mediaUploadProgress);
            });
        }

        // Requesting only the id keeps the response small, and the id is all this method returns.
        createRequest.setFields("id");
        com.google.api.services.drive.model.File newFile = createRequest.execute();
        return newFile.getId();
    }


    /**
     * Tasks.call runs the callable on the executor; any exception it throws completes the Task as
     * failed instead of reaching the caller.
     */
    public Task<Void> deleteFile(String id) {
        return Tasks.call(executor, () -> deleteFileSync(id));
    }

    public Task<Void> downloadFile(String id, long size, String mimeType, ProgressListener progressListener) {
        return Tasks.call(executor, () -> downloadFileSync(id, mimeType, progressListener, size));
    }

    public Task<FileList> queryFileAsync(String mimeType, String name) {
        return Tasks.call(executor, () -> queryFile(name, mimeType));
    }

    public Task<Void> uploadFileAsync(String mimeType, String path, String name, String id, final ProgressListener progressListener) {
        return Tasks.call(executor, () -> uploadFileSync(path, name, id, mimeType, progressListener));
    }

    public Task<String> uploadFileForIdAsync(String mimeType, String path, String name, String id, final ProgressListener progressListener) {
        return Tasks.call(executor, () -> uploadFileForIdSync(path, name, mimeType, id, progressListener));
    }

    /**
     * onProgress is called on the executor thread with the bytes transferred so far and the
     * expected total, not on the main thread.
     */
    public interface ProgressListener {
        public void onProgress(long current, long maxProgress);
    }
}
