/*
 * Wraps Firebase Storage calls for media: files from local paths go to fixed folders (music,
 * video, voice, gif), bitmaps are compressed to WebP and sent as bytes to images, and stored files
 * can be deleted or downloaded. Each call returns at once; results arrive later through Task
 * listeners, and exactly one of success or failure fires per task. Upload success handlers reduce
 * the stored reference to its last path segment and hand that name, not a download URL, to
 * UrlCallback, while failure handlers log the exception and pass it on. Callbacks may be null.
 */
package app.storage;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import app.util.Logger;
import config.RemoteConfigManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class StorageUploader {
    /**
     * Tag for both Log and Logger output.
     */
    private static final String LOG_TAG = "m";

    /**
     * The local path becomes a file URI and is stored under music/name; the callback later gets
     * name back on success.
     */
    public static void uploadMusic(String path, String name, final UrlCallback urlCallback) {
        Uri uri = Uri.fromFile(new File(path));

        FirebaseStorage.getInstance().getReference()
                .child("music").child(name).putFile(uri)
                .addOnFailureListener(e -> onMusicUploadFailed(urlCallback, e))
                .addOnSuccessListener(taskSnapshot -> onMusicUploaded(urlCallback, taskSnapshot));
    }

    /**
     * Same flow as uploadMusic, under the video folder.
     */
    public static void uploadVideo(String path, String name, final UrlCallback urlCallback) {
        Uri uri = Uri.fromFile(new File(path));

        FirebaseStorage.getInstance().getReference()
                .child("video").child(name).putFile(uri)
                .addOnFailureListener(e -> onVideoUploadFailed(urlCallback, e))
                .addOnSuccessListener(taskSnapshot -> onVideoUploaded(urlCallback, taskSnapshot));
    }

    /**
     * Same flow under voice; its failure log reuses the bitmap message.
     */
    public static void uploadVoice(String path, String name, final UrlCallback urlCallback) {
        Uri uri = Uri.fromFile(new File(path));
        FirebaseStorage.getInstance().getReference()
                .child("voice").child(name).putFile(uri)
                .addOnFailureListener(e -> onVoiceUploadFailed(urlCallback, e))
                .addOnSuccessListener(taskSnapshot -> onVoiceUploaded(urlCallback, taskSnapshot));
    }

    /**
     * type selects the top-level folder; success is only logged and failure only printed, so
     * callers get no result.
     */
    public static void deleteImage(String type, String fileName) {
        FirebaseStorage.getInstance().getReference()
                .child(type).child(fileName).delete()
                .addOnSuccessListener(aVoid -> onImageDeleted(fileName, aVoid))
                .addOnFailureListener(Throwable::printStackTrace);
    }

    /**
     * Downloads folder/fileName into the given local file; with a null listener the outcome is
     * dropped.
     */
    public static void downloadFile(String folder, String fileName, File file, final UploadListener listener) {
        final StorageReference storageRef = FirebaseStorage.getInstance().getReference().child(folder).child(fileName);
        storageRef.getFile(file).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                if (listener != null)
                    listener.onSuccess();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (listener != null)
                    listener.onFailure(e);
            }
        });
    }

    private static void onImageDeleted(String fileName, Void aVoid) {
        Log.d(LOG_TAG, "onSuccess Delete Image : " + fileName);
    }

    /**
     * Logs before notifying, unlike the other failure handlers.
     */
    private static void onBitmapUploadFailed(UrlCallback urlCallback, Exception e) {
        Logger.logErrorWithThrowable(LOG_TAG, "uploadBitmap fail ", e);
        if (urlCallback != null)
            urlCallback.onFailure(e);
    }

    private static void onBitmapUploaded(UrlCallback urlCallback, UploadTask.TaskSnapshot taskSnapshot) {
        final StorageReference child = taskSnapshot.getStorage();

        Logger.logNoop(LOG_TAG, "onSuccess" + child);
        String url = child.toString();
        url = url.substring(url.lastIndexOf('/') + 1);
        if (urlCallback != null)
            urlCallback.onSuccess(url);

    }

    /**
     * Notifies before logging, and reuses the bitmap log message.
     */
    private static void onGifUploadFailed(UrlCallback urlCallback, Exception e) {
        if (urlCallback != null)
            urlCallback.onFailure(e);
        Logger.logErrorWithThrowable(LOG_TAG, "uploadBitmap fail ", e);
    }

    private static void onGifUploaded(UrlCallback urlCallback, UploadTask.TaskSnapshot taskSnapshot) {
        final StorageReference child = taskSnapshot.getStorage();

        Logger.logNoop(LOG_TAG, "onSuccess" + child);
        String url = child.toString();
        url = url.substring(url.lastIndexOf('/') + 1);
        if (urlCallback != null)
            urlCallback.onSuccess(url);
    }

    private static void onMusicUploadFailed(UrlCallback urlCallback, Exception e) {
        if (urlCallback != null)
            urlCallback.onFailure(e);
        Logger.logErrorWithThrowable(LOG_TAG, "upload fail ", e);
    }

    /**
     * Same name extraction as onBitmapUploaded; for music/x.mp3 the callback gets x.mp3.
     */
    private static void onMusicUploaded(UrlCallback urlCallback, UploadTask.TaskSnapshot taskSnapshot) {
        final StorageReference child = taskSnapshot.getStorage();

        Logger.logNoop(LOG_TAG, "onSuccess" + child);
        String url = child.toString();
        url = url.substring(url.lastIndexOf('/') + 1);
        if (urlCallback != null)
            urlCallback.onSuccess(url);
    }

    private static void onVideoUploadFailed(UrlCallback urlCallback, Exception e) {
        if (urlCallback != null)
            urlCallback.onFailure(e);
        Logger.logErrorWithThrowable(LOG_TAG, "upload fail ", e);
    }

    /**
     * Same name extraction, here from a video/ reference.
     */
    private static void onVideoUploaded(UrlCallback urlCallback, UploadTask.TaskSnapshot taskSnapshot) {
        final StorageReference child = taskSnapshot.getStorage();

        Logger.logNoop(LOG_TAG, "onSuccess" + child);
        String url = child.toString();
        url = url.substring(url.lastIndexOf('/') + 1);
        if (urlCallback != null)
            urlCallback.onSuccess(url);
    }

    private static void onVoiceUploadFailed(UrlCallback urlCallback, Exception e) {
        if (urlCallback != null)
            urlCallback.onFailure(e);
        Logger.logErrorWithThrowable(LOG_TAG, "uploadBitmap fail ", e);
    }

    /**
     * Same name extraction, here from a voice/ reference.
     */
    private static void onVoiceUploaded(UrlCallback urlCallback, UploadTask.TaskSnapshot taskSnapshot) {
        final StorageReference child = taskSnapshot.getStorage();

        Logger.logNoop(LOG_TAG, "onSuccess" + child);
        String url = child.toString();
        url = url.substring(url.lastIndexOf('/') + 1);
        if (urlCallback != null)
            urlCallback.onSuccess(url);
    }

    /**
     * Compression runs on the calling thread before the upload starts.
     */
    public static void uploadBitmap(Bitmap bitmap, String fileName, final UrlCallback urlCallback) {
        final StorageReference child = FirebaseStorage.getInstance().getReference().child("images").child(fileName);

        // Quality comes from remote config as text; a non-numeric value throws
        // NumberFormatException here, synchronously, so no upload starts and the callback is never
        // called.
        int quality = Integer.parseInt(RemoteConfigManager.getInstance().getString("upload_bitmap_quality"));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Bitmap.compress takes quality from 0 to 100; the WebP output is buffered in memory and
        // sent as raw bytes.
        bitmap.compress(Bitmap.CompressFormat.WEBP, quality, baos);
        byte[] data = baos.toByteArray();

        child.putBytes(data)
                .addOnFailureListener(e -> onBitmapUploadFailed(urlCallback, e))
                .addOnSuccessListener(taskSnapshot -> onBitmapUploaded(urlCallback, taskSnapshot));
    }

    /**
     * Same flow as the other file uploads, under the gif folder.
     */
    public static void uploadGif(String path, String name, final UrlCallback urlCallback) {

        Uri uri = Uri.fromFile(new File(path));
        FirebaseStorage.getInstance().getReference()
                .child("gif").child(name).putFile(uri)
                .addOnFailureListener(e -> onGifUploadFailed(urlCallback, e))
                .addOnSuccessListener(taskSnapshot -> onGifUploaded(urlCallback, taskSnapshot));
    }

    /**
     * Receives the stored object's name on success, or the upload's exception on failure.
     */
    public interface UrlCallback {
        void onSuccess(String url);

        void onFailure(Exception e);
    }

    /**
     * Used by downloadFile. Unlike UrlCallback, success carries no value.
     */
    public interface UploadListener {
        public void onSuccess();

        public void onFailure(Exception e);
    }
}
