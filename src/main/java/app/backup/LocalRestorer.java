/*
 * Restores the diary from the external backup zip on an io thread, following the cloud restorer's
 * steps without a download. The zip is unpacked into unzip_temp under local storage. Only if it
 * holds the diary database are its media moved into the hidden folders and the database file
 * replaced. Posts read before the swap are merged back afterwards, and the temp folder is deleted.
 * startLocalRestore reports onRestoreComplete on success and onFailure(-2) otherwise, on the main
 * thread.
 */
package app.backup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.database.DiaryDatabase;
import app.util.Logger;
import app.util.StorageUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import com.obletro.communication.base.database.firebase.datamodels.Post;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Emitter;
import io.reactivex.rxjava3.core.Observable;

import zip.ZipUtils;

public class LocalRestorer {
    private Context context;
    /**
     * Uses the cloud restorer's listener type; onProgress is never called here.
     */
    private CloudRestorer.RestoreListener listener;

    public LocalRestorer(Context context, CloudRestorer.RestoreListener listener) {
        this.context = context;
        this.listener = listener;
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

    /**
     * hasLocalBackup performs the full restore, not just a check, and its boolean decides between
     * completing and erroring.
     */
    private void runLocalRestore(Emitter e) throws Throwable {
        if (hasLocalBackup()) {
            e.onComplete();
        } else {
            e.onError(new Throwable());
        }
    }

    private static void consumeResult(Object o) throws Throwable {

    }

    private void onLocalRestoreDone() throws Throwable {
        listener.onRestoreComplete();
    }

    private void onLocalRestoreError(Throwable throwable) throws Throwable {
        listener.onFailure(-2);
    }

    /**
     * Returns false when there is no external backup path or no file at it; otherwise it returns
     * the result of unzipAndRestore.
     */
    private boolean hasLocalBackup() {
        File latest_backup = StorageUtils.getExternalBackupFile(context);
        if (latest_backup != null && latest_backup.exists()) {
            return unzipAndRestore(latest_backup);
        }
        return false;
    }

    /**
     * Returns false without moving anything if storage is missing or no entry's path contains
     * Diary.db, which leaves the current database in place.
     */
    private boolean restoreDatabaseAndFiles() {
        Logger.logNoop("RESTORE", "restoreBackupData");
        File sd_card_dir = StorageUtils.getLocalStorageDir(context);
        if (sd_card_dir == null) return false;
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
        File database_file = context.getDatabasePath("Diary.db");
        String internal_voice_path_string = internal_voice_path.getAbsolutePath();
        String internal_image_path_string = internal_image_path.getAbsolutePath();
        String internal_music_path_string = internal_music_path.getAbsolutePath();
        String internal_movie_path_string = internal_movie_path.getAbsolutePath();
        File[] files = temp.listFiles();
        // The backup is only restored when it contains the diary database
        boolean hasDatabase = false;
        // Example: an entry at .../unzip_temp/Diary.db has an extension and contains the name, so
        // the scan stops with hasDatabase true.
        for (File file : files) {
            String extension = StorageUtils.getFileExtension(file.getAbsolutePath());
            if (extension != null && file.getAbsolutePath().contains("Diary.db")) {
                hasDatabase = true;
                break;
            }
        }
        if (!hasDatabase) return false;
        for (File file : files) {
            String inter_path = file.getAbsolutePath();
            String extension = StorageUtils.getFileExtension(inter_path);
            // A file without an extension is skipped and not moved.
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
                    // folder exist before the backup copy is moved onto that path.
                    SQLiteDatabase db = context.openOrCreateDatabase("Diary.db", SQLiteDatabase.OPEN_READWRITE, null);
                    db.close();
                    StorageUtils.moveFile(file, database_file);
                    break;
            }
        }
        return true;
    }

    /**
     * An unzip failure returns false before any post is read or any file is moved. Otherwise the
     * steps run in order: snapshot posts, move files, delete temp, reopen tables, read posts again
     * and merge. The merge runs even when restoreDatabaseAndFiles returned false, and the zip
     * itself is kept.
     */
    private boolean unzipAndRestore(File zip_file) {
        DiaryDatabase db = DiaryDatabase.getInstance();
        Logger.logNoop("RESTORE", "unzipBackupFile");
        File sd_card_dir = StorageUtils.getLocalStorageDir(context);
        File temp = new File(sd_card_dir.getAbsolutePath() + "/unzip_temp");
        try {
            ZipUtils.unzip(zip_file.getAbsolutePath(), temp.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        List<Post> old_posts = db.getAllPostsDesc();
        boolean restore_success = restoreDatabaseAndFiles();
        StorageUtils.deleteDirectory(temp);
        // Reopening before the second read makes new_posts come from the database file now on
        // disk.
        DiaryDatabase.getInstance().reopenTables();
        List<Post> new_posts = db.getAllPostsDesc();
        mergePosts(db, old_posts, new_posts);
        return restore_success;
    }

    /**
     * The work runs on an io scheduler and the callbacks on the main thread; consumeResult does
     * nothing because no items are emitted.
     */
    public void startLocalRestore() {
        Observable.create(emitter -> runLocalRestore(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> consumeResult(o), err -> onLocalRestoreError(err), () -> onLocalRestoreDone());
    }

}
