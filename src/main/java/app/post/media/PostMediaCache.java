/*
 * Saves post media as files and keeps post records in DiaryDatabase. Each send method writes or
 * copies a file through the base class on an RxJava IO thread. Then, on the main thread, it adds
 * the target path to the shared completedPaths, reports progress against pendingItems and calls
 * onAllSent once both sizes match; an error goes to onSendFinished(false) instead. Delete methods
 * skip null or empty paths, and deletePostAndMedia and syncFiles map each attachment type to the
 * delete calls for its files.
 */
package app.post.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;


import app.database.DiaryDatabase;

import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.base.database.firebase.datamodels.SyncFile;
import com.obletro.communication.scene.send.AttachmentData;

import model.SyncRecord;

import java.io.IOException;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class PostMediaCache extends PostSenderBase {

    /**
     * DiaryDatabase singleton taken once in the constructor; createPost, updatePost and
     * deletePostAndMedia all go through it.
     */
    protected DiaryDatabase repository;

    public PostMediaCache(Context context) {
        super(context);
        this.repository = DiaryDatabase.getInstance();
    }

    /**
     * Serves as the onNext handler of sendImage; writeBitmap emits no items, so it is never given
     * a value.
     */
    private static void consumeSaveResult(Object rawResult) throws Throwable {
    }

    /**
     * Receives the throwable from each send chain and reports the send as unsuccessful.
     * Nothing happens if no callback is set.
     */
    private void handleWriteError(Throwable throwable) throws Throwable {
        if(callback != null) {
            // The failed file is not added to completedPaths, so it does not count toward
            // onAllSent.
            callback.onSendFinished(false);
        }
    }

    /**
     * Completion handler for sendImage, run on the main thread; callback must be set, as it is
     * used without a null check. Example: with three pending items, the second finished file
     * reports onProgress(2, 3), and the third reports onProgress(3, 3) followed by onAllSent.
     */
    private void addFinishedFile(String path) throws Throwable {
        this.completedPaths.add(path);
        this.callback.onProgress(this.completedPaths.size(), this.pendingItems.size());
        if(this.pendingItems.size() == this.completedPaths.size()){
            this.callback.onAllSent(this.pendingItems);
        }
    }


    /**
     * emitter.onComplete() is reached whether or not saveBitmap succeeded, after onError on failure.
     */
    private void writeBitmap(Bitmap bitmap, String path, ObservableEmitter emitter) throws Throwable {
        boolean success = saveBitmap(bitmap, path);
        if(!success){
            emitter.onError(new IOException("file write fail"));
        }
        // In RxJava the emitter is disposed after onError, so on failure this call has no effect
        // and addFinishedFile does not run; on success it is the only signal and triggers
        // addFinishedFile.
        emitter.onComplete();
    }

    /**
     * subscribeOn runs writeBitmap on an IO thread and observeOn delivers all three handlers on
     * the main thread, so completedPaths is updated and the callback is called there.
     */
    @Override
    protected void sendImage(Bitmap bitmap, String path) {
        // The third handler records the path. The second handler reports failure through
        // onSendFinished.
        Observable.create(emitter -> writeBitmap(bitmap, path, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> consumeSaveResult(result),
                        throwable -> handleWriteError(throwable),
                        () -> addFinishedFile(path));
    }

    private static void consumeCopyResult(Object rawResult) throws Throwable {}

    /**
     * Writes the bitmap to targetPath before copying the GIF from sourcePath to it. The boolean
     * from saveBitmap is not checked, so only an exception thrown by either call reaches
     * handleWriteError, which Observable.create turns into onError.
     */
    private void saveBitmapThenCopy(Bitmap bitmap, String targetPath, String sourcePath, ObservableEmitter emitter) throws Throwable {
        saveBitmap(bitmap, targetPath);
        downloadGif(sourcePath, targetPath);
        emitter.onComplete();
    }

    /**
     * Same bookkeeping as addFinishedFile for a finished GIF, and it likewise needs a non-null
     * callback.
     */
    private void addDoneFile(String targetPath) throws Throwable {
        this.completedPaths.add(targetPath);
        this.callback.onProgress(this.completedPaths.size(), this.pendingItems.size());
        if(this.pendingItems.size() == this.completedPaths.size()){
            this.callback.onAllSent(this.pendingItems);
        }
    }

    /**
     * The helper takes targetPath before sourcePath, the reverse of this method's parameter order.
     */
    @Override
    protected void sendGif(Bitmap bitmap, String sourcePath, String targetPath) {
        // Failures are reported through onSendFinished.
        Observable.create(emitter -> saveBitmapThenCopy(bitmap, targetPath, sourcePath, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> consumeCopyResult(result), throwable -> handleWriteError(throwable), () -> addDoneFile(targetPath));
    }

    private static void consumeMoveResult(Object rawResult) throws Throwable {}

    /**
     * With no callback set, the path is not recorded either, so completedPaths only grows while a
     * callback is attached.
     */
    private void addFinishedFileIfAttached(String targetPath) throws Throwable {
        if(this.callback != null) {
            this.completedPaths.add(targetPath);
            this.callback.onProgress(this.completedPaths.size(), this.pendingItems.size());
            if (this.pendingItems.size() == this.completedPaths.size()) {
                this.callback.onAllSent(this.pendingItems);
            }
        }
    }

    private void copyFile(String sourcePath, String targetPath, ObservableEmitter emitter) throws Throwable {
        downloadMusic(sourcePath, targetPath);
        emitter.onComplete();
    }

    @Override
    protected void sendMusic(String sourcePath, String targetPath) {
        // Failures are reported through onSendFinished.
        Observable.create(emitter -> copyFile(sourcePath, targetPath, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> consumeMoveResult(result), throwable -> handleWriteError(throwable), () -> addFinishedFileIfAttached(targetPath));
    }


    private static void consumeDownloadResult(Object rawResult) throws Throwable {}

    private void addCopiedFileIfAttached(String targetPath) throws Throwable {
        if(this.callback != null) {
            this.completedPaths.add(targetPath);
            this.callback.onProgress(this.completedPaths.size(), this.pendingItems.size());
            if (this.pendingItems.size() == this.completedPaths.size()) {
                this.callback.onAllSent(this.pendingItems);
            }
        }
    }

    /**
     * Copies the video before saving the bitmap to the same targetPath, the opposite order from
     * saveBitmapThenCopy; here too the result of saveBitmap is ignored.
     */
    private void copyAndSaveBitmap(String sourcePath, String targetPath, Bitmap bitmap, ObservableEmitter emitter) throws Throwable {
        downloadVideo(sourcePath, targetPath);
        saveBitmap(bitmap, targetPath);
        emitter.onComplete();
    }

    @Override
    protected void sendVideo(Bitmap bitmap, String sourcePath, String targetPath) {
        // Failures are reported through onSendFinished.
        Observable.create(emitter -> copyAndSaveBitmap(sourcePath, targetPath, bitmap, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> consumeDownloadResult(result), throwable -> handleWriteError(throwable), () -> addCopiedFileIfAttached(targetPath));
    }

    private static void consumeSyncResult(Object rawResult) throws Throwable {}

    private void addLoadedFile(String targetPath) throws Throwable {
        this.completedPaths.add(targetPath);
        this.callback.onProgress(this.completedPaths.size(), this.pendingItems.size());
        if(this.pendingItems.size() == this.completedPaths.size()){
            this.callback.onAllSent(this.pendingItems);
        }
    }

    private void moveFile(String sourcePath, String targetPath, ObservableEmitter emitter) throws Throwable {
        downloadVoice(sourcePath, targetPath);
        emitter.onComplete();
    }

    @Override
    protected void sendVoice(String sourcePath, String targetPath) {
        // Failures are reported through onSendFinished.
        Observable.create(emitter -> moveFile(sourcePath, targetPath, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> consumeSyncResult(result), throwable -> handleWriteError(throwable), () -> addLoadedFile(targetPath));
    }

    /**
     * Returns false without touching the database or any file; hidePost behaves the same way.
     */
    @Override
    public boolean publishPost(Post p) {
        return false;
    }

    @Override
    public boolean hidePost(Post post) {
        return false;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either value skips the removal; the other
     * delete methods follow the same rule.
     */
    @Override
    public void deleteVideo(String targetPath) {
        if (!TextUtils.isEmpty(targetPath)) {
            removeVideoFile(targetPath);
        }
    }

    @Override
    public void deleteVoice(String targetPath) {
        if (!TextUtils.isEmpty(targetPath)) {
            removeVoiceFile(targetPath);
        }
    }

    @Override
    public void deleteImage(String targetPath) {
        if (!TextUtils.isEmpty(targetPath)) {
            removeImageFile(targetPath);
        }
    }

    @Override
    public void deleteMusic(String targetPath) {
        if (!TextUtils.isEmpty(targetPath)) {
            removeMusicFile(targetPath);
        }
    }

    @Override
    public void deleteGif(String targetPath) {
        if (!TextUtils.isEmpty(targetPath)) {
            removeGifFile(targetPath);
        }
    }

    @Override
    public void createPost(Post p) {
        // The new index is one past the highest stored one, so 41 gives 42. It must be set before
        // insertPost stores the record.
        p.dbIndex = this.repository.getLastDbIndex() + 1;
        this.repository.insertPost(p);
    }

    @Override
    public void updatePost(Post p) {
        this.repository.updatePost(p);
    }

    @Override
    public void deletePostAndMedia(Post post){
        // The database row goes first and the file removals follow, so a failure while deleting
        // files leaves the row already gone.
        repository.deletePost(post);

        // Editor-v2 posts list their attachments per paragraph, with the type name in url and the
        // file path in label; older posts keep their media in separate fields.
        if(post.isEditorV2()){
            for (SyncRecord paragraph : post.paragraphInfoList) {
                AttachmentData.AttachmentType type;
                try {
                    // valueOf throws IllegalArgumentException for an unknown name and
                    // NullPointerException for a null one. Both fall back to NONE, which no case
                    // matches, so the paragraph is skipped.
                    type = AttachmentData.AttachmentType.valueOf(paragraph.url);
                }catch (Exception ex){
                    //이런일이 발생하다니.. 아예 없던 타입이다.
                    type = AttachmentData.AttachmentType.NONE;
                }
                switch (type){
                    // GIF and video entries also remove the image file, since sendGif and
                    // sendVideo save a bitmap at the same target path as the media.
                    case GIF:
                        deleteImage(paragraph.label);
                        deleteGif(paragraph.label);
                        break;
                    case VIDEO:
                        deleteImage(paragraph.label);
                        deleteVideo(paragraph.label);
                        break;
                    case MUSIC:
                        deleteMusic(paragraph.label);
                        break;
                    case VOICE:
                        deleteVoice(paragraph.label);
                        break;
                    case IMAGE:
                        deleteImage(paragraph.label);
                        break;
                }
            }
        }else {
            // Image URLs go straight to removeImageFile, without the empty check that deleteImage
            // applies.
            for (String url : post.imageUrlList) {
                removeImageFile(url);
            }

            if(!TextUtils.isEmpty(post.voiceUrl))  removeVoiceFile(post.voiceUrl); ;
            // As in the paragraph branch, a GIF or video path also has its image file removed.
            if(!TextUtils.isEmpty(post.gifImageUrl)) { deleteImage(post.gifImageUrl); removeGifFile(post.gifImageUrl); }
            if(!TextUtils.isEmpty(post.videoUrl)) { deleteImage(post.videoUrl); deleteVideo(post.videoUrl); }
            if(!TextUtils.isEmpty(post.musicUrl)) deleteMusic(post.musicUrl);  ;
        }
    }

    @Override
    public void syncFiles(List<SyncFile> fileList) {
        // Only deletes local files: each entry's path goes to the same per-type delete calls as in
        // deletePostAndMedia, and types outside the five cases are ignored.
        for(SyncFile file : fileList){
            String targetPath = file.getFileNameUrl();
            switch (file.getFileType()){
                case GIF:
                    deleteImage(targetPath);
                    deleteGif(targetPath);
                    break;
                case VIDEO:
                    deleteImage(targetPath);
                    deleteVideo(targetPath);
                    break;
                case MUSIC:
                    deleteMusic(targetPath);
                    break;
                case VOICE:
                    deleteVoice(targetPath);
                    break;
                case IMAGE:
                    deleteImage(targetPath);
                    break;
            }
        }
    }
}
