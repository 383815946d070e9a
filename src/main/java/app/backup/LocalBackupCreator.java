/*
 * Builds a zip backup of the diary on an io thread. Files from the .voice, .image and .movie
 * folders plus the Diary.db database are zipped into the local backup file, which is copied to the
 * external backup location and then deleted. startBackup runs this and reports to BackupListener
 * on the main thread.
 */
package app.backup;

import android.content.Context;

import app.util.Logger;
import app.util.StorageUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Emitter;
import io.reactivex.rxjava3.core.Observable;

import zip.ZipUtils;

public class LocalBackupCreator {
    private Context context;
    private BackupListener listener;

    public interface BackupListener {
        void onError(int error_code);

        void onComplete();
    }

    public LocalBackupCreator(Context context, BackupListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns false when there is no local storage directory or no external backup location; a
     * folder that cannot be listed simply adds nothing.
     */
    private boolean makeZipFile() throws IOException {
        Logger.logNoop("BACKUP", "makeZipFileAppBackUp");
        File temp_zip = StorageUtils.getBackupFile(context);
        if (temp_zip.exists()) temp_zip.delete();
        File[] files;
        List<String> paths = new ArrayList<>();
        File sd_card_dir = StorageUtils.getLocalStorageDir(context);
        if (sd_card_dir == null) return false;

        files = new File(sd_card_dir.getAbsolutePath() + "/.voice").listFiles();
        if (files != null) {
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
        }

        files = new File(sd_card_dir.getAbsolutePath() + "/.image").listFiles();
        if (files != null) {
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
        }

        // Movies of 10 MB or more are left out of the backup
        files = new File(sd_card_dir.getAbsolutePath() + "/.movie").listFiles();
        if (files != null) {
            for (File file : files) {
                // 10485760 is 10 × 1024 × 1024 bytes, so a 12 MB clip is skipped while a 9 MB one
                // is zipped.
                if (file.length() < 10485760L) paths.add(file.getAbsolutePath());
            }
        }
        File database_file = context.getDatabasePath("Diary.db");
        // The database path is always added last, even when no media files were found.
        paths.add(database_file.getAbsolutePath());

        ZipUtils.zip(paths, temp_zip.getAbsolutePath());

        if (temp_zip.exists() && temp_zip.length() > 0) {
            File external = StorageUtils.getExternalBackupFile(context);
            if (external != null) {
                // An older external backup is removed so the copy replaces it.
                if (external.exists()) external.delete();
                StorageUtils.copyFile(temp_zip.getAbsolutePath(), external.getAbsolutePath());
            } else {
                temp_zip.delete();
                return false;
            }
            if (temp_zip.exists()) temp_zip.delete();
        }
        return true;
    }

    /**
     * Turns an IOException from zipping into false, so runBackup only has to handle a single
     * boolean outcome.
     */
    private boolean tryCreateBackup() {
        boolean success;
        try {
            success = makeZipFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (!success) return false;
        return true;
    }

    /**
     * Success ends the stream normally, while failure sends a bare Throwable that onBackupError
     * turns into error code -2.
     */
    private void runBackup(Emitter e) throws Throwable {
        boolean backup_success = tryCreateBackup();
        if (backup_success) {
            e.onComplete();
        } else {
            e.onError(new Throwable());
        }
    }

    private static void consumeResult(Object o) throws Throwable {

    }

    private void onBackupError(Throwable t) throws Throwable {
        listener.onError(-2);
    }

    private void onBackupComplete() throws Throwable {
        listener.onComplete();
    }

    /**
     * subscribeOn keeps the zipping off the main thread, and observeOn brings the listener calls
     * back to it.
     */
    public void startBackup() {
        Observable.create(emitter -> runBackup(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> consumeResult(o), throwable -> onBackupError(throwable), () -> onBackupComplete());
    }
}
