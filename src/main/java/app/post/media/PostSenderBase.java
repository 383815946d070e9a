/*
 * Holds the shared state and control flow of a post sender. startSending stores the batch in
 * pendingItems, resets completedPaths, gives each item a tag and routes it by type to an abstract
 * send method. Subclasses add one entry to completedPaths when an item finishes and report
 * progress, and when the two sizes match, onAllSent receives the batch. Helpers copy media into
 * local storage, save bitmaps as WebP and delete local files, each keyed by the same name used
 * remotely. setCallback must be called before startSending.
 */
package app.post.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.base.database.firebase.datamodels.SyncFile;
import com.obletro.communication.scene.send.AttachmentData;

import app.util.BitmapUtils;
import app.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;

public abstract class PostSenderBase {
    protected PostSendCallback callback;
    /**
     * Both lists are replaced on every startSending call. Completions still arriving from an
     * earlier batch are therefore counted against the newer one, so only one batch should run at a
     * time.
     */
    protected List<AttachmentData> pendingItems;
    protected List<String> completedPaths;
    protected Context context;

    public PostSenderBase(Context context) {
        this.context = context;
    }

    public void setCallback(PostSendCallback callback) {
        this.callback = callback;
    }

    public void startSending(List<AttachmentData> pendingItems) {
        this.pendingItems = pendingItems;
        this.completedPaths = new ArrayList<>();
        for(int i = 0; i < this.pendingItems.size(); i++) {
            AttachmentData pendingItem = this.pendingItems.get(i);

            // Items without a file name get the current time in milliseconds plus their index,
            // which keeps tags distinct within one batch. For example, at clock 1000 the items at
            // index 0 and 1 get "1000" and "1001".
            String tag = TextUtils.isEmpty(pendingItem.getFileName())
                    ? Long.toString(System.currentTimeMillis() + i) : pendingItem.getFileName();

            pendingItem.setFileName(tag);

            // Types with no case here, such as NONE, start nothing and add no entry to
            // completedPaths.
            switch (pendingItem.getType()) {
                case VOICE:
                    sendVoice(pendingItem.getFilePath(), tag);
                    break;
                case GIF:
                    sendGif(pendingItem.getBitmap(), pendingItem.getFilePath(), tag);
                    break;
                case VIDEO:
                    sendVideo(pendingItem.getBitmap(), pendingItem.getFilePath(), tag);
                    break;
                case MUSIC:
                    sendMusic(pendingItem.getFilePath(), tag);
                    break;
                case IMAGE:
                    sendImage(pendingItem.getBitmap(), tag);
                    break;
                case TODO:
                    markTodoDone();
                    break;
                case STICKER:
                    sendSticker(tag);
                    break;
            }
        }
    }

    /**
     * Stickers have no upload, so their tag itself is recorded as complete. The timer makes that
     * happen after the dispatch loop has returned, on the main thread like the other completions.
     */
    protected void sendSticker(String tag) {
        // completes the sticker on the main thread after a 1 ms delay
        Single.timer(1L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> addCompletedItem(tag, aLong));
    }

    protected void markTodoDone() {
        completedPaths.add("todo");
        callback.onProgress(completedPaths.size(), pendingItems.size());
        if (pendingItems.size() == completedPaths.size()) {
            callback.onAllSent(pendingItems);
        }
    }

    protected abstract void sendVideo(Bitmap thumbnail, String tmpFilePath, String videoUrl);

    protected abstract void sendVoice(String tmp, String voiceUrl);

    protected abstract void sendGif(Bitmap thumbnail, String gifPath, String gifUrl);

    protected abstract void sendMusic(String musicPath, String musicUrl);

    protected abstract void sendImage(Bitmap bitmap, String imageUrl);

    /**
     * 게시물 새로 생성하기
     */
    public abstract void createPost(Post post);

    /**
     * 게시물 공개하기
     */
    public abstract boolean publishPost(Post post);

    /**
     * 게시물 숨기기
     */
    public abstract boolean hidePost(Post post);

    /**
     * gif 이미지 삭제하기
     */
    public abstract void deleteGif(String gif);

    /**
     * 이미지 삭제하기
     */
    public abstract void deleteImage(String image);

    /**
     * 음악 삭제하기
     */
    public abstract void deleteMusic(String music);

    /**
     * postAndMedia 삭제하기
     */
    public abstract void deletePostAndMedia(Post post);

    public abstract void syncFiles(List<SyncFile> path);

    /**
     * 비디오 삭제하기
     */
    public abstract void deleteVideo(String video);

    /**
     * 음성녹음 삭제하기
     */
    public abstract void deleteVoice(String voice);

    /**
     * 글 업데이트하기
     */
    public abstract void updatePost(Post post);

    /**
     * Copies from tmp only when no local file with that name exists yet, so an existing local copy
     * is kept unchanged.
     */
    protected void downloadVoice(String tmp, String voiceUrl) {
        File voiceFile = StorageUtils.getVoiceFile(context, voiceUrl);
        if (!voiceFile.exists()) {
            StorageUtils.copyFile(tmp, voiceFile.getAbsolutePath());
        }
    }

    protected void removeGifFile(String gif) {
        StorageUtils.deleteFileAt(
                StorageUtils.getGifFile(context, gif).getAbsolutePath());
    }

    protected void downloadGif(String tmp, String gifUrl) {
        File gifFile = StorageUtils.getGifFile(context, gifUrl);
        if (!gifFile.exists()) {
            StorageUtils.copyFile(tmp, gifFile.getAbsolutePath());
        }
    }

    /**
     * Returns the copy result, or false when the file already exists and no copy was made.
     */
    protected boolean downloadMusic(String tmp, String musicUrl) {
        File musicFile = StorageUtils.getMusicFile(context, musicUrl);
        if (!musicFile.exists()) {
            return StorageUtils.copyFile(tmp, musicFile.getAbsolutePath());
        }
        return false;
    }

    protected boolean downloadVideo(String tmp, String videoUrl) {
        File videoFile = StorageUtils.getMovieFile(context, videoUrl);
        if (!videoFile.exists()) {
            return StorageUtils.copyFile(tmp, videoFile.getAbsolutePath());
        }

        return false;
    }

    /**
     * Writes the bitmap as WebP to the local image file named by imageUrl. The result decides
     * whether sendImage goes on to upload.
     */
    protected boolean saveBitmap(Bitmap bitmap, String imageUrl) {
        return BitmapUtils.saveAsWebp(bitmap, StorageUtils.getImageFile(context, imageUrl));
    }

    protected void removeImageFile(String imageUrl) {
        StorageUtils.deleteFileAt(StorageUtils.getImageFile(context, imageUrl).getAbsolutePath());
    }

    protected void removeMusicFile(String musicUrl) {
        StorageUtils.deleteFileAt(StorageUtils.getMusicFile(context, musicUrl).getAbsolutePath());
    }

    protected void removeVideoFile(String videoUrl) {
        StorageUtils.deleteFileAt(StorageUtils.getMovieFile(context, videoUrl).getAbsolutePath());
    }

    protected void removeVoiceFile(String voiceUrl) {
        StorageUtils.deleteFileAt(StorageUtils.getVoiceFile(context, voiceUrl).getAbsolutePath());
    }

    /**
     * The timer's emitted value is ignored; only the tag is recorded.
     */
    private void addCompletedItem(String tag, Long aLong) throws Throwable {
        completedPaths.add(tag);
        callback.onProgress(completedPaths.size(), pendingItems.size());
        if (pendingItems.size() == completedPaths.size()) {
            callback.onAllSent(pendingItems);
        }
    }

    /**
     * onProgress receives the completed and total counts after each completion. onAllSent runs
     * when the two counts become equal. onSendFinished ends a send early, and the Firebase sender
     * passes true for upload failures.
     */
    public interface PostSendCallback {
        void onProgress(int uploadCount, int targetPathsCount);
        void onAllSent(List<AttachmentData> items);
        void onSendFinished(boolean isFailOccurred);
    }
}
