package app.backup;

import app.drive.DriveFileManager;
import hd.d_2;

import android.content.Context;

import java.util.List;

/**
 * Reports through the listener whether a "backup2.zip" exists on Drive. setListener must be called
 * before check, because every result path uses the listener.
 */
public class BackupFinder {
    private FindResultListener listener;
    private DriveFileManager driveClient;

    public BackupFinder(Context context, xd.a_2 driveConfig) {
        this.driveClient = new DriveFileManager(driveConfig);
    }

    private void findBackup() {
        driveClient.queryFileAsync("backup2.zip", "application/zip")
                .j(fileList -> handleFileList(fileList))
                .g(e -> handleFindError(e));
    }

    private void handleFileList(yd.b_2 fileList) {
        List<yd.a_2> existFileList = fileList.m();
        if (existFileList.size() > 0) {
            yd.a_2 existFile = existFileList.get(0);
            listener.onResult(true);
        } else {
            listener.onResult(false);
        }
    }

    private void handleFindError(Exception e) {
        // This is an exact class match, so subclasses of d_2 are reported through onError.
        if (e.getClass() == d_2.class) {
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
