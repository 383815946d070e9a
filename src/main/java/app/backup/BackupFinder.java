/*
 * Looks up a Drive file named "backup2.zip" with the zip MIME type through DriveFileManager and
 * reports the outcome to a FindResultListener. check() starts the asynchronous query. On success,
 * handleFileList reports whether any match came back. On failure, handleFindError sends an exact
 * UserRecoverableAuthIOException to onNotFound and every other exception to onError. The listener
 * must be set with setListener before check() is called, because each result path calls it
 * directly.
 */
package app.backup;

import app.drive.DriveFileManager;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import android.content.Context;

import java.util.List;

public class BackupFinder {
    private FindResultListener listener;
    private DriveFileManager driveClient;

    /**
     * The context argument is not kept; only the Drive instance is used, wrapped in a new
     * DriveFileManager.
     */
    public BackupFinder(Context context, Drive driveConfig) {
        this.driveClient = new DriveFileManager(driveConfig);
    }

    private void findBackup() {
        driveClient.queryFileAsync("backup2.zip", "application/zip")
                .addOnSuccessListener(fileList -> handleFileList(fileList))
                .addOnFailureListener(e -> handleFindError(e));
    }

    private void handleFileList(FileList fileList) {
        List<com.google.api.services.drive.model.File> existFileList = fileList.getFiles();
        // Only emptiness decides the result: one or more matches report true and an empty list
        // reports false, whatever the files contain.
        if (existFileList.size() > 0) {
            com.google.api.services.drive.model.File existFile = existFileList.get(0);
            listener.onResult(true);
        } else {
            listener.onResult(false);
        }
    }

    private void handleFindError(Exception e) {
        // This is an exact class match, so subclasses of UserRecoverableAuthIOException are
        // reported through onError.
        if (e.getClass() == UserRecoverableAuthIOException.class) {
            listener.onNotFound();
        } else {
            listener.onError();
        }
    }

    public void check() {
        findBackup();
    }

    public interface FindResultListener {
        void onNotFound();

        void onError();

        void onResult(boolean existBackupFile);
    }

    public void setListener(FindResultListener listener) {
        this.listener = listener;
    }
}
