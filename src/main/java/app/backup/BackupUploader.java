/*
 * Runs one backup as a chain of asynchronous steps. start() queries Drive for an existing backup.
 * Then prepareZipFile builds the zip on an io thread, and only when that completes does
 * handleExistingBackup either overwrite the first match by id or upload a new file. Upload
 * progress is posted through a Handler to the callback. On success, saveBackupInfo stores the
 * backup details and starts the external copy, and onComplete follows 300 ms later on the main
 * thread. Every step finds the zip again through StorageUtils.getBackupFile, which is the only
 * state the steps share.
 */
package app.backup;

import app.database.DiaryDatabase;
import app.drive.DriveFileManager;
import app.notification.NotificationHelper;
import app.report.ErrorReporter;
import app.util.DeviceUtil;
import app.util.Logger;
import app.util.PrefUtils;
import app.util.StorageUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;

import com.obletro.communication.R;
import com.obletro.communication.base.AppDailyLife;
import com.obletro.communication.base.database.firebase.datamodels.BackupInfo;
import com.obletro.communication.base.database.firebase.operator.BackupInfoDBOperator;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;
import zip.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Builds a zip of the diary database and media, writes it to Drive as "backup2.zip", records
 * backup info, copies the zip to external storage, then deletes the local zip. Failure codes sent
 * to onFailure2 are -3 (zip not built), -5 (query failed), -8 (query failed with
 * UserRecoverableAuthIOException), -9 (Drive quota message) and -2 (any other upload failure).
 */
public class BackupUploader {
    private BackupCallback callback;
    private Context context;
    private DriveFileManager driveClient;
    private Handler handler;

    public interface BackupCallback {
        void onComplete();
        void onFailure2(int err);
        void onProgress2(long current, long total);
    }

    public BackupUploader(Context context, Drive driveConfig, BackupCallback callback) {
        this.context = context;
        this.driveClient = new DriveFileManager(driveConfig);
        this.callback = callback;
        // new Handler() binds to the Looper of the constructing thread, so the constructor must
        // run on a thread with a Looper, and all progress callbacks are delivered on that thread.
        this.handler = new Handler();
    }

    private void deleteBackupFile() throws Throwable {
        File zippedFile = StorageUtils.getBackupFile(this.context);
        zippedFile.delete();
    }

    /**
     * Emits no items; completion means the zip exists and is non-empty. A false result becomes an
     * error carrying an empty Throwable. An IOException is logged and passed on, and both error
     * cases reach reportCheckFailure.
     */
    private void prepareZipFile(ObservableEmitter emitter) throws Throwable {
        try {
            boolean result = createBackupZip();
            if (result) {
                emitter.onComplete();
            } else {
                emitter.onError(new Throwable());
            }
        } catch (IOException e) {
            ErrorReporter.logException(e);
            emitter.onError(e);
        }
    }

    private void reportCheckFailure(Throwable throwable) throws Throwable {
        callback.onFailure2(-3);
    }

    /**
     * When several files share the backup name, only the first one listed is overwritten; an empty
     * list creates a new file instead.
     */
    private void handleExistingBackup(FileList fileList) throws Throwable {
        List<com.google.api.services.drive.model.File> existFileList = fileList.getFiles();
        if (existFileList.size() > 0) {
            com.google.api.services.drive.model.File existFile = existFileList.get(0);
            updateBackupFile(existFile.getId());
        } else {
            uploadNewBackupFile();
        }
    }

    /**
     * The query result is held in the completion lambda while the zip is built off the main
     * thread, so Drive is only written after a zip was built successfully.
     */
    private void checkExistingBackup(FileList fileList) {
        Observable.create(this::prepareZipFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        BackupUploader::ignoreValue,
                        this::reportCheckFailure,
                        () -> handleExistingBackup(fileList)
                );
    }

    /**
     * This compares the exact class, so a subclass of UserRecoverableAuthIOException takes the -5
     * branch and is logged.
     */
    private void handleQueryError(Exception e) {
        // The exact class is sent as -8 without being reported to ErrorReporter.
        if (e.getClass() == UserRecoverableAuthIOException.class) {
            callback.onFailure2(-8);
        } else {
            ErrorReporter.logException(e);
            callback.onFailure2(-5);
        }
    }

    private void reportUpdateProgress(long current, long total) {
        callback.onProgress2(current, total);
    }

    /**
     * Progress from the upload is re-posted through handler, so onProgress2 runs on the handler's
     * Looper thread in the order the values were posted.
     */
    private void postUpdateProgress(long current, long total) {
        handler.post(
                () -> reportUpdateProgress(current, total)
        );
    }

    private void notifyUpdateSuccess(Long tick) throws Throwable {
        callback.onComplete();
    }

    /**
     * saveBackupInfo runs first, synchronously, and already starts the external copy; onComplete
     * is delayed 300 ms on the main thread after that.
     */
    private void onUpdateSuccess(Void aVoid) {
        saveBackupInfo();
        Observable.timer(300L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        tick -> notifyUpdateSuccess(tick)
                );

        Logger.logNoop("BACKUP", "onDataExportSuccess");
    }

    private void onUpdateError(Exception e) {
        ErrorReporter.logException(e);
        Logger.logNoop("BACKUP", "result - " + e.getMessage());

        // The quota case is recognised only by the substring "Drive storage quota" in the message;
        // a null message or any other text gives -2.
        if (e.getMessage() != null && e.getMessage().contains("Drive storage quota")) {
            callback.onFailure2(-9);
        } else {
            callback.onFailure2(-2);
        }
    }

    private void reportCreateProgress(long current, long total) {
        callback.onProgress2(current, total);
    }

    private void postCreateProgress(long current, long total) {
        handler.post(
                () -> reportCreateProgress(current, total)
        );
    }

    private void notifyCreateSuccess(Long tick) throws Throwable {
        callback.onComplete();
    }

    /**
     * The new file id is not stored; success follows the same path as an update.
     */
    private void onCreateSuccess(String fileId) {
        saveBackupInfo();
        Observable.timer(300L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        tick -> notifyCreateSuccess(tick)
                );

        Logger.logNoop("BACKUP", "onDataExportSuccess");
    }

    private void onCreateError(Exception e) {
        ErrorReporter.logException(e);
        Logger.logNoop("BACKUP", "result - " + e.getMessage());
        if (e.getMessage() != null && e.getMessage().contains("Drive storage quota")) {
            callback.onFailure2(-9);
        } else {
            callback.onFailure2(-2);
        }
    }

    /**
     * Collects the files under .voice, then .image, then .movie (movies below 10 MB only), adds
     * Diary.db last, and zips them all into the backup path. A missing subdirectory makes
     * listFiles return null and is skipped. A null local storage directory returns false before
     * any zip is written.
     */
    private boolean createBackupZip() throws IOException {
        Logger.logNoop("BACKUP", "makeZipFileAppBackUp");

        File zippedFile = StorageUtils.getBackupFile(this.context);
        // A zip left from an earlier run is removed first, so the final exists and length check
        // reflects only this run.
        if (zippedFile.exists()) {
            zippedFile.delete();
        }

        File imageDir = StorageUtils.getLocalStorageDir(this.context);

        if (imageDir == null) {
            return false;
        }

        List<String> files = new ArrayList<>();

        File voiceDir = new File(imageDir.getAbsolutePath() + "/" + ".voice");
        File[] voices = voiceDir.listFiles();
        if (voices != null) {
            for (File f : voices) {
                files.add(f.getAbsolutePath());
            }
        }

        File imagesDir = new File(imageDir.getAbsolutePath() + "/" + ".image");
        File[] images = imagesDir.listFiles();
        if (images != null) {
            for (File f : images) {
                files.add(f.getAbsolutePath());
            }
        }

        File movieDir = new File(imageDir.getAbsolutePath() + "/" + ".movie");
        File[] movies = movieDir.listFiles();
        if (movies != null) {
            // Example: a movie of exactly 10485760 bytes (10 * 1024 * 1024) fails the strict
            // less-than and is skipped, while one of 10485759 bytes is included.
            for (File f : movies) {
                // movies of 10 MB or more are left out of the backup
                if (f.length() < 10 * 1024 * 1024) {
                    files.add(f.getAbsolutePath());
                }
            }
        }

        File db = this.context.getDatabasePath("Diary.db");
        files.add(db.getAbsolutePath());

        ZipUtils.zip(files, zippedFile.getAbsolutePath());

        // True only when the zip file exists and holds at least one byte; the caller turns false
        // into failure code -3.
        return zippedFile.exists() && zippedFile.length() > 0;
    }

    /**
     * Replaces the content of the Drive file with this id, keeping the same name and MIME type.
     */
    private void updateBackupFile(String existFileId) {
        File zippedFile = StorageUtils.getBackupFile(this.context);
        driveClient.uploadFileAsync(existFileId, "backup2.zip", "application/zip", zippedFile.getAbsolutePath(),
                        (current, total) -> postUpdateProgress(current, total))
                .addOnSuccessListener(
                        result -> onUpdateSuccess(result)
                )
                .addOnFailureListener(
                        e -> onUpdateError(e)
                );
    }

    /**
     * The version is the stored DATA_BACKUP_FILE_VERSION plus one; for example, a stored 4 gives
     * 5. That value is written both as DATA_BACKUP_FILE_VERSION and as
     * LAST_RESTORE_BACKUP_VERSION, and into BackupInfo together with the time, device model and
     * post count.
     */
    private void saveBackupInfo() {
        Context context = AppDailyLife.getAppContext();
        long date = System.currentTimeMillis();
        String deviceName = Build.MODEL;
        int postCount = DiaryDatabase.getInstance().getPostCount();
        int version = PrefUtils.getInt(context, "Common_pref", "DATA_BACKUP_FILE_VERSION") + 1;

        SharedPreferences pf = AppDailyLife.getAppContext().getSharedPreferences("Common_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pf.edit();
        editor.putLong("DATA_BACKUP_DATE", date);
        editor.putString("DATA_BACKUP_DEVICE", deviceName);
        editor.putInt("DATA_BACKUP_POST_COUNT", postCount);
        editor.putInt("DATA_BACKUP_FILE_VERSION", version);
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();

        PrefUtils.putInt(context, "Common_pref", "LAST_RESTORE_BACKUP_VERSION", version);

        BackupInfo backupInfo = new BackupInfo();
        backupInfo.backupTime = date;
        backupInfo.BackupDevice = deviceName;
        backupInfo.backupCount = postCount;
        backupInfo.backupVersion = version;

        // The size is taken before copyBackupAsync deletes the local zip; if the zip is already
        // gone, backupSize is left unset.
        File zippedFile = StorageUtils.getBackupFile(this.context);
        if (zippedFile.exists()) {
            backupInfo.backupSize = zippedFile.length();
        }

        BackupInfoDBOperator.updateBackupInfo(backupInfo);

        // The manual flag takes precedence over the auto flag, so only one notification is shown.
        // Both flags are then cleared whichever one was set.
        boolean isManualBackup = PrefUtils.getBoolean(context, "Common_pref", "REQUESTED_DATA_BACKUP", false);

        if (isManualBackup) {
            NotificationHelper.showBackupNotification(context, DeviceUtil.getLocalizedString(context, R.string.backupData), DeviceUtil.getLocalizedString(context, R.string.successDataBackup));
        } else if (PrefUtils.getBoolean(context, "Common_pref", "REQUESTED_DATA_AUTO_BACKUP", false)) {
            NotificationHelper.showBackupNotification(context, DeviceUtil.getLocalizedString(context, R.string.autoBackup), DeviceUtil.getLocalizedString(context, R.string.autoBackupComplete));
        }

        PrefUtils.putBoolean(context, "Common_pref", "REQUESTED_DATA_BACKUP", false);
        PrefUtils.putBoolean(context, "Common_pref", "REQUESTED_DATA_AUTO_BACKUP", false);

        copyBackupAsync();
    }

    private void uploadNewBackupFile() {
        File zippedFile = StorageUtils.getBackupFile(this.context);
        // Creates a new Drive file from the local zip; the file id returned on success goes to
        // onCreateSuccess.
        driveClient.uploadFileForIdAsync("", "backup2.zip", "application/zip", zippedFile.getAbsolutePath(),
                        (current, total) -> postCreateProgress(current, total))
                .addOnSuccessListener(
                        fileId -> onCreateSuccess(fileId)
                )
                .addOnFailureListener(
                        e -> onCreateError(e)
                );
    }

    /**
     * The copy runs on an io thread. The local zip is deleted only when the copy completes; an
     * error is dropped by ignoreError and leaves the zip in place.
     */
    private void copyBackupAsync() {
        Observable.create(this::copyBackupFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        BackupUploader::ignoreResult,
                        BackupUploader::ignoreError,
                        () -> deleteBackupFile()
                );
    }

    /**
     * The observables here emit no items, so these no-op consumers only fill the parameters that
     * subscribe requires.
     */
    private static void ignoreValue(Object value) throws Throwable {
    }

    private static void ignoreResult(Object result) throws Throwable {
    }

    /**
     * Errors are swallowed, so a failed copy reports nothing to the callback.
     */
    private static void ignoreError(Throwable throwable) throws Throwable {
    }

    private void findExistingBackup() {
        Logger.logInfo("BACKUP", "findChild");
        driveClient.queryFileAsync("backup2.zip", "application/zip")
                .addOnSuccessListener(
                        fileList -> checkExistingBackup(fileList)
                )
                .addOnFailureListener(
                        e -> handleQueryError(e)
                );
    }

    /**
     * Copies the local zip to the external backup path. The copy is skipped when the zip is
     * missing or empty or when no external file is available.
     */
    private void copyBackupFile(ObservableEmitter emitter) throws Throwable {
        File localBackupFile = StorageUtils.getBackupFile(this.context);
        if (localBackupFile.exists() && localBackupFile.length() > 0) {
            File externalBackupFile = StorageUtils.getExternalBackupFile(this.context);
            if (externalBackupFile != null) {
                // An existing external copy is removed before the new one is written.
                if (externalBackupFile.exists()) {
                    externalBackupFile.delete();
                }

                StorageUtils.copyFile(localBackupFile.getAbsolutePath(), externalBackupFile.getAbsolutePath());
            }
        }
        // Completion is signalled even when no copy was made, so deleteBackupFile runs in every
        // case that does not throw.
        emitter.onComplete();
    }

    /**
     * Entry point for one backup run. The callback given to the constructor receives exactly one
     * of onComplete or onFailure2 for each run that reaches a result.
     */
    public void start() {
        findExistingBackup();
    }
}
