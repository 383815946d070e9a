/*
 * Restores the diary from a cloud backup through a chain of asynchronous steps. It queries the
 * drive for the backup zip, downloads the first match into the local backup file while a handler
 * relays progress, then unpacks and applies the zip on an io thread. Unpacked media go into hidden
 * folders under local storage, and the database file replaces the app's diary database. Posts from
 * before the swap that the restored database lacks are then inserted again. Results reach the
 * caller through RestoreListener, with failures given as negative codes.
 */
package app.backup;

import app.database.DiaryDatabase;
import app.drive.DriveFileManager;
import app.util.Logger;
import app.util.StorageUtils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import io.reactivex.rxjava3.schedulers.Schedulers;

import com.obletro.communication.base.database.firebase.datamodels.Post;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Emitter;
import io.reactivex.rxjava3.core.Observable;

import app.report.ErrorReporter;

import com.google.api.services.drive.Drive;

import com.google.api.services.drive.model.FileList;

import zip.ZipUtils;

public class CloudRestorer {

    private final Context context;
    private final DriveFileManager cloudClient;
    private final RestoreListener listener;
    /**
     * Built in the constructor, so it posts to the looper of the thread that created this
     * restorer; progress and the final completion are delivered there.
     */
    private final Handler handler;

    public interface RestoreListener {
        void onProgress(long progress, long file_size);

        void onRestoreComplete();

        void onFailure(int error_code);
    }

    public CloudRestorer(Context context, Drive config, RestoreListener listener) {
        this.context = context;
        this.cloudClient = new DriveFileManager(config);
        this.listener = listener;
        handler = new Handler();
    }

    /**
     * Runs on the io thread. Posts are read once before restoreFiles swaps the database and again
     * after the tables are reopened, so mergePosts sees both sets; the downloaded zip is deleted
     * in between.
     */
    private void restoreFromZip(File zip_file) throws IOException {
        DiaryDatabase db = DiaryDatabase.getInstance();
        Logger.logNoop("RESTORE", "unzipBackupFile");
        File sd_card_dir = StorageUtils.getLocalStorageDir(context);
        File temp = new File(sd_card_dir.getAbsolutePath() + "/unzip_temp");
        ZipUtils.unzip(zip_file.getAbsolutePath(), temp.getAbsolutePath());
        List<Post> old_posts = db.getAllPostsDesc();
        restoreFiles();
        // Entries whose extension restoreFiles does not handle are still in the temp folder and
        // are deleted with it.
        StorageUtils.deleteDirectory(temp);
        DiaryDatabase.getInstance().reopenTables();
        if (zip_file.exists()) zip_file.delete();
        List<Post> new_posts = db.getAllPostsDesc();
        mergePosts(db, old_posts, new_posts);
    }

    /**
     * Any earlier file at the backup path is deleted first. The download writes there, sends
     * progress through postProgress and, on success, hands the same file to startRestore.
     */
    private void downloadBackupFile(String file_uri, long file_size) {
        final File file = StorageUtils.getBackupFile(context);
        if (file.exists()) file.delete();
        cloudClient
                .downloadFile(file_uri, file_size, file.getAbsolutePath(), (progress, fileSize) -> postProgress(progress, fileSize))
                .addOnSuccessListener(aVoid -> restoreDownloadedFile(file, aVoid))
                .addOnFailureListener(e -> onDownloadError(e));
    }

    private void onDownloadError(Exception e) {
        ErrorReporter.report(e);
        listener.onFailure(-3);
    }

    private void notifyProgress(long progress, long file_size) {
        listener.onProgress(progress, file_size);
    }

    /**
     * Posting to handler moves onProgress onto the handler's thread, whichever thread the download
     * callback runs on.
     */
    private void postProgress(long progress, long file_size) {
        handler.post(() -> notifyProgress(progress, file_size));
    }

    private void restoreDownloadedFile(File file, Void aVoid) {
        startRestore(file);
    }

    private void downloadLatestBackup() {
        cloudClient
                .queryFileAsync("backup2.zip", "application/zip")
                .addOnSuccessListener(metadataBuffer -> onFileListReceived(metadataBuffer))
                .addOnFailureListener(e -> onListError(e));
    }

    /**
     * -8 marks an auth error the user can resolve; any other list error is reported and passed on
     * as -7.
     */
    private void onListError(Exception e) {
        e.printStackTrace();
        Class error = e.getClass();
        // This is an exact class comparison, so a subclass of UserRecoverableAuthIOException is
        // reported as -7, not -8.
        if (error == UserRecoverableAuthIOException.class) {
            listener.onFailure(-8);
        } else {
            ErrorReporter.report(e);
            listener.onFailure(-7);
        }
    }

    /**
     * Only the first listed file is downloaded, and its size is passed along for progress; an
     * empty list means there is no cloud backup and yields -6.
     */
    private void onFileListReceived(FileList metadataBuffer) {
        List<com.google.api.services.drive.model.File> files = metadataBuffer.getFiles();
        if (files.size() > 0) {
            com.google.api.services.drive.model.File file = files.get(0);
            String file_uri = file.getId();
            downloadBackupFile(file_uri, file.getSize());
        } else {
            listener.onFailure(-6);
        }
    }

    // Re-inserts posts that are missing from the database after the restore
    private void mergePosts(DiaryDatabase db, List<Post> old_posts, List<Post> new_posts) {
        HashMap<String, Post> maps = new HashMap<>();
        for (Post old_post : old_posts) {
            maps.put(old_post.key, old_post);
        }
        for (Post new_post : new_posts) {
            maps.put(new_post.key, new_post);
        }
        List<Post> posts = new ArrayList<>();
        Set<String> keys = maps.keySet();
        for (String key : keys) {
            posts.add(maps.get(key));
        }
        for (Post post : posts) {
            if (!db.hasFbKey(post.key)) {
                post.dbIndex = db.getLastDbIndex() + 1;
                db.insertPost(post);
            }
        }
    }

    private void onRestoreError(Throwable throwable) throws Throwable {
        listener.onFailure(-9);
    }

    private void onRestoreFinished() throws Throwable {
        // onRestoreComplete fires 1000 ms after the stream completes.
        handler.postDelayed(() -> listener.onRestoreComplete(), 1000);
    }

    private void performRestore(File zipFile, Emitter e) throws Throwable {
        try {
            restoreFromZip(zipFile);
        } catch (IOException e1) {
            ErrorReporter.report(e1);
            e.onError(e1);
        }
        e.onComplete();
    }

    /**
     * Unpacking runs on an io scheduler and the callbacks run on the Android main thread.
     * performRestore emits no items, so consumeResult has nothing to do and only the error or
     * completion callback matters.
     */
    private void startRestore(File zipFile) {
        Observable.create(emitter -> performRestore(zipFile, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> consumeResult(o), err -> onRestoreError(err), () -> onRestoreFinished());
    }

    private static void consumeResult(Object object) throws Throwable {

    }

    /**
     * Moves each unpacked entry by its extension: mp3 to .music, mp4 to .movie, 3gp to .voice, jpg
     * to .image, and db onto the Diary.db path. Without a storage directory it reports -4 and
     * moves nothing.
     */
    private void restoreFiles() {
        Logger.logNoop("RESTORE", "restoreBackupData");
        File sd_card_dir = StorageUtils.getLocalStorageDir(context);
        if (sd_card_dir == null) {
            listener.onFailure(-4);
            return;
        }
        File temp = new File(sd_card_dir.getAbsolutePath() + "/unzip_temp");

        File internal_voice_path = new File(sd_card_dir.getAbsolutePath() + "/.voice");
        if (!internal_voice_path.exists()) {
            internal_voice_path.mkdir();
        }
        File internal_image_path = new File(sd_card_dir.getAbsolutePath() + "/.image");
        if (!internal_image_path.exists()) {
            internal_image_path.mkdir();
        }
        File internal_music_path = new File(sd_card_dir.getAbsolutePath() + "/.music");
        if (!internal_music_path.exists()) {
            internal_music_path.mkdir();
        }
        File internal_movie_path = new File(sd_card_dir.getAbsolutePath() + "/.movie");
        if (!internal_movie_path.exists()) {
            internal_movie_path.mkdir();
        }
        File database_dir = context.getDatabasePath("Diary.db");
        String internal_voice_path_string = internal_voice_path.getAbsolutePath();
        String internal_image_path_string = internal_image_path.getAbsolutePath();
        String internal_music_path_string = internal_music_path.getAbsolutePath();
        String internal_movie_path_string = internal_movie_path.getAbsolutePath();
        File[] files = temp.listFiles();

        for (File file : files) {
            String inter_path = file.getAbsolutePath();
            String extension = StorageUtils.getFileExtension(inter_path);
            // A file without an extension is skipped; entries listed after it are still moved.
            if (extension == null) continue;
            switch (extension) {
                case "mp3":
                    StorageUtils.moveFile(file, new File(internal_music_path_string + "/" + StorageUtils.getFileName(inter_path)));
                    break;
                case "mp4":
                    StorageUtils.moveFile(file, new File(internal_movie_path_string + "/" + StorageUtils.getFileName(inter_path)));
                    break;
                case "3gp":
                    StorageUtils.moveFile(file, new File(internal_voice_path_string + "/" + StorageUtils.getFileName(inter_path)));
                    break;
                case "jpg":
                    StorageUtils.moveFile(file, new File(internal_image_path_string + "/" + StorageUtils.getFileName(inter_path)));
                    break;
                case "db":
                    // Opening with create and closing first makes sure the database file and its
                    // folder exist at the target path before the backup copy is moved onto it.
                    SQLiteDatabase db = context.openOrCreateDatabase("Diary.db", SQLiteDatabase.OPEN_READWRITE, null);
                    db.close();
                    StorageUtils.moveFile(file, database_dir);
                    break;
            }
        }
    }

    public void restoreBackup() {
        downloadLatestBackup();
    }
}
