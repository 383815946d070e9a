/*
 * Keeps one draft post across app restarts: the Post is stored as JSON in a private
 * SharedPreferences file together with a saved flag, and its attachments are encoded or copied
 * into the cache storage directory, named by a per-attachment id. The constructor reads any stored
 * draft once, so getPost and hasSavedPost reflect what was on disk at construction time, not later
 * saves. Each attachment write runs on the io scheduler and logs on the main thread, independently
 * of save, which writes the JSON without waiting for them. clearTemp removes every preference key
 * and deletes the directory at PostConstants.tempPath.
 */
package app.temppost;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.scene.send.AttachmentData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.util.List;



import app.util.BitmapUtils;
import app.util.StorageUtils;
import app.util.Logger;
import app.post.PostConstants;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class TempPostWriter {
    private final Context context;
    private final SharedPreferences prefs;
    /**
     * Filled only by loadPost during construction; save does not assign it, so a post saved
     * through this instance appears only to a writer built afterwards.
     */
    private Post post;

    public TempPostWriter(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("TEMP_POST_PREF", Context.MODE_PRIVATE);
        // Must follow the prefs assignment, since loadPost reads from it.
        loadPost();
    }

    /**
     * Clearing all keys also drops the saved flag, so a writer built afterwards leaves post null
     * and hasSavedPost returns false.
     */
    public void clearTemp() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
        File dir = new File(PostConstants.tempPath);
        StorageUtils.deleteDirectory(dir);
    }

    /**
     * Attachment writes are only scheduled here, so the JSON and flag can be stored while files
     * are still being written, or after one has failed; apply persists the preferences
     * asynchronously as well.
     */
    public void save(Post post, List<AttachmentData> attachmentDatas) {
        if(attachmentDatas.size() > 0) {
            writeAttachments(attachmentDatas);
        }

        Gson gson = new Gson();
        String postJson = gson.toJson(post);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("POST_JSON_KEY", postJson);
        editor.putBoolean("HAS_SAVE_TEMP_POST", true);
        editor.apply();
    }

    /**
     * Stores a bitmap image under the id and then copies the original GIF file beside it; failures
     * are only printed.
     */
    protected void writeGif(Bitmap bitmap, String oldFilePath, String fileName) {
        Observable.create(emitter -> writeImageGifAndNotify(bitmap, fileName, oldFilePath, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TempPostWriter::onGifWritten
                        , Throwable::printStackTrace
                        , () -> logWriteGif(fileName));
    }

    /**
     * An existing file with the same id is kept, so saving again with a reused id does not
     * overwrite the first copy.
     */
    protected void saveGifFile(String oldFilePath, String fileName) {
        File rootDir = StorageUtils.getCacheStorageDir(context);
        File gifFile = new File(rootDir.getAbsolutePath() + "/" + fileName + ".gif");
        if (!gifFile.exists()) {
            StorageUtils.copyFile(oldFilePath, gifFile.getAbsolutePath());
        }
    }

    /**
     * Unlike the other writers, a false result from saveImageFile reaches onImageError as an
     * IOException.
     */
    protected void writeImage(Bitmap bitmap, String fileName) {
        Observable.create(emitter -> writeImageWithCallback(bitmap, fileName, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TempPostWriter::onImageWritten
                        , TempPostWriter::onImageError
                        , () -> logWriteImage(fileName));
    }

    /**
     * Writes to <cache dir>/<id>.jpg and returns BitmapUtils.saveAsWebp's result, which
     * writeImageWithCallback turns into an error.
     */
    protected boolean saveImageFile(Bitmap bitmap, String fileName) {
        File rootDir = StorageUtils.getCacheStorageDir(context);
        File imageFile = new File(rootDir.getAbsolutePath() + "/" + fileName + ".jpg");
        return BitmapUtils.saveAsWebp(bitmap, imageFile);
    }

    /**
     * The source completes at once without writing any file, so for music only the completion log
     * runs.
     */
    protected void writeMusic(String path, String fileName) {
        Observable.create(TempPostWriter::finishEmpty)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TempPostWriter::onMusicWritten
                        , Throwable::printStackTrace
                        , () -> logWriteMusic(fileName));
    }

    protected void writeVideo(Bitmap bitmap, String path, String fileName) {
        // saveImageFile's result is ignored on this path, so a failed thumbnail write still logs
        // completion.
        Observable.create(emitter -> writeImageAndNotify(bitmap, fileName, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TempPostWriter::onVideoWritten
                        , Throwable::printStackTrace
                        , () -> logWriteVideo(fileName));
    }

    protected void writeVoice(String voicePath, String fileName) {
        Observable.create(emitter -> writeAudioAndNotify(voicePath, fileName, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TempPostWriter::onVoiceWritten
                        , Throwable::printStackTrace
                        , () -> logWriteVoice(fileName));
    }

    /**
     * Copies the recording to <cache dir>/<id>.3gp, skipping the copy when that file already
     * exists.
     */
    protected void saveAudioFile(String oldFilePath, String fileName) {
        File rootDir = StorageUtils.getCacheStorageDir(context);
        File aacFile = new File(rootDir.getAbsolutePath() + "/" + fileName + ".3gp");
        if (!aacFile.exists()) {
            StorageUtils.copyFile(oldFilePath, aacFile.getAbsolutePath());
        }
    }

    public Post getPost() {
        return post;
    }

    /**
     * False when the flag is set but the JSON was empty or malformed, because loadPost then leaves
     * post null.
     */
    public boolean hasSavedPost() {
        return post != null && prefs.getBoolean("HAS_SAVE_TEMP_POST", false);
    }

    /**
     * Three early outs leave post null: flag unset, empty JSON, or a JsonSyntaxException from
     * Gson.
     */
    private void loadPost() {
        if(!prefs.getBoolean("HAS_SAVE_TEMP_POST", false)) {
            return;
        }

        String savePostJson = prefs.getString("POST_JSON_KEY", "");
        if(TextUtils.isEmpty(savePostJson)) {
            return;
        }

        try {
            Gson gson = new Gson();
            post = gson.fromJson(savePostJson, Post.class);
        } catch (JsonSyntaxException t) {
            post = null;
        }
    }

    /**
     * Used by writeMusic: completing with no items means only the completion action runs.
     */
    private static void finishEmpty(ObservableEmitter emitter) throws Throwable {
        emitter.onComplete();
    }

    private static void logWriteImage(String fileName) throws Throwable {
        Logger.logInfo("TempPostWriter", "writeImage complete - " + fileName);
    }

    private static void logWriteGif(String fileName) throws Throwable {
        Logger.logInfo("TempPostWriter", "writeImage writeGIF - " + fileName);
    }

    private static void logWriteMusic(String fileName) throws Throwable {
        Logger.logInfo("TempPostWriter", "writeImage writeMusic - " + fileName);
    }

    private static void logWriteVideo(String fileName) throws Throwable {
        Logger.logInfo("TempPostWriter", "writeVideo complete - " + fileName);
    }

    private static void logWriteVoice(String fileName) throws Throwable {
        Logger.logInfo("TempPostWriter", "writeVoice complete - " + fileName);
    }

    /**
     * None of the emitters here call onNext, so these item handlers are never invoked.
     */
    private static void onImageWritten(Object o) throws Throwable {}

    private static void onGifWritten(Object o) throws Throwable {}

    private static void onMusicWritten(Object o) throws Throwable {}

    private static void onVideoWritten(Object o) throws Throwable {}

    private static void onVoiceWritten(Object o) throws Throwable {}

    private static void onImageError(Throwable t) throws Throwable {
        t.printStackTrace();
    }

    /**
     * Ids are written back onto the caller's AttachmentData objects, so after save they carry the
     * names used for the files; types outside the switch get an id but no file. For example, three
     * attachments without ids processed at time T receive T, T+1 and T+2.
     */
    private void writeAttachments(List<AttachmentData> attachmentDatas) {
        int idx = 0;
        for (AttachmentData attachmentData : attachmentDatas) {
            // Attachments without an id get a time-based one, offset by position to stay unique
            String id = TextUtils.isEmpty(attachmentData.getId()) ? Long.toString(System.currentTimeMillis() + idx) : attachmentData.getId();
            attachmentData.setId(id);

            switch (attachmentData.getType()) {
                case MUSIC:
                    writeMusic(attachmentData.getPath(), id);
                    break;
                case GIF:
                    writeGif(attachmentData.getBitmap(), attachmentData.getPath(), id);
                    break;
                case IMAGE:
                    writeImage(attachmentData.getBitmap(), id);
                    break;
                case VIDEO:
                    writeVideo(attachmentData.getBitmap(), attachmentData.getPath(), id);
                    break;
                case VOICE:
                    writeVoice(attachmentData.getPath(), id);
                    break;
                default:
                    break;
            }
            idx++;
        }
    }

    /**
     * After onError the following onComplete is ignored by RxJava, because the stream has already
     * terminated.
     */
    private void writeImageWithCallback(Bitmap bitmap, String id, ObservableEmitter emitter) throws Throwable {
        boolean isSaved = saveImageFile(bitmap, id);
        if(!isSaved) emitter.onError(new IOException("file write fail"));

        emitter.onComplete();
    }

    /**
     * saveAudioFile returns nothing, so completion is always signalled unless the copy throws.
     */
    private void writeAudioAndNotify(String voicePath, String id, ObservableEmitter emitter) throws Throwable {
        saveAudioFile(voicePath, id);

        emitter.onComplete();
    }

    // Videos are stored by their thumbnail bitmap only
    private void writeImageAndNotify(Bitmap bitmap, String id, ObservableEmitter emitter) throws Throwable {
        saveImageFile(bitmap, id);

        emitter.onComplete();
    }

    /**
     * The image is saved before the GIF copy; an exception from the first step skips the copy and
     * goes to the error handler.
     */
    private void writeImageGifAndNotify(Bitmap bitmap, String id, String oldFilePath, ObservableEmitter emitter) throws Throwable {
        saveImageFile(bitmap, id);
        saveGifFile(oldFilePath, id);
        emitter.onComplete();
    }
}
