/*
 * Sends posts through Firebase, keeping the local DiaryDatabase and the remote side reached
 * through PostDBOperator in step, and uploads or deletes attached media through StorageUploader.
 * publishPost turns a post's attachments into AttachmentData and passes them to the base
 * startSending, which routes each item to the send* overrides here. Each upload chain adds one
 * entry to completedPaths on its last success and reports progress; once the counts match,
 * onAllSent is called. Upload failures end through onSendFinished(true). The delete methods remove
 * both the local copy, using base-class helpers, and the remote object.
 */
package app.post.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.base.database.firebase.datamodels.SubscriberShareUser;
import com.obletro.communication.base.database.firebase.datamodels.SyncFile;
import com.obletro.communication.base.database.firebase.operator.PostDBOperator;
import com.obletro.communication.scene.send.AttachmentData;

import app.database.DiaryDatabase;
import app.storage.StorageUploader;
import app.util.PrefUtils;
import app.util.StorageUtils;
import model.SyncRecord;


import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class FirebasePostSender extends PostSenderBase {
    /**
     * Taken from the singleton once, when the object is built. createPost, hidePost,
     * deletePostAndMedia and updatePost use it, while publishPost calls getInstance() again on its
     * direct-write path.
     */
    protected DiaryDatabase localDb = DiaryDatabase.getInstance();

    public FirebasePostSender(Context context) {
        super(context);
    }

    @Override
    public void createPost(Post post) {
        // For subscribe-only posts, a newly constructed SubscriberShareUser, with no fields set
        // here, is added before the post is stored.
        if (post.isShowSubscribeOnly) {
            SubscriberShareUser user = new SubscriberShareUser();
            PostDBOperator.addSubscriberShareUser(user);
        }

        // The new index is one past the highest local index; for example, a last index of 41 gives
        // 42. It is set before insertPost so that the local row and the remote post carry the same
        // index.
        post.dbIndex = localDb.getLastDbIndex() + 1;
        localDb.insertPost(post);
        PostDBOperator.makeNewPost(post, this::onPostError);
    }

    /**
     * Any remote error ends the send with onSendFinished(true). Nothing happens if no callback is
     * set.
     */
    private void onPostError(Exception e) {
        if (callback != null) {
            callback.onSendFinished(true);
        }
    }

    /**
     * Returns true when attachment uploads have started, with the outcome reported later through
     * the callback. Returns false when the post had no attachment and was written directly.
     */
    @Override
    public boolean publishPost(Post post) {
        post.isPrivate = false;
        // The block-comment setting is read at publish time and defaults to false when it has
        // never been stored.
        post.isBlockComment = PrefUtils.getBoolean(context, "SETTING_PREF", "BLOCK_COMMENT", false);
        {
            final String POST_PREF = "POST_PREF";
            final String IS_WRITE_PUBLIC_POST = "IS_WRITE_PUBLIC_POST";
            // This flag is stored only once. The first publish on this device marks the post as
            // the first public post and saves true, so every later publish skips this branch.
            if (!PrefUtils.getBoolean(context, POST_PREF, IS_WRITE_PUBLIC_POST, false)) {
                post.setIsFirstPublicPost(true);
                PrefUtils.putBoolean(context, POST_PREF, IS_WRITE_PUBLIC_POST, true);
            }
        }
        if (post.isShowSubscribeOnly) {
            SubscriberShareUser user = new SubscriberShareUser();
            PostDBOperator.addSubscriberShareUser(user);
        }

        // Editor-v2 posts list their attachments in paragraphInfoList. Each record's url holds the
        // type name, and its label holds the file name used both locally and in storage.
        if (post.isEditorV2()) {
            List<AttachmentData> pendingList = new ArrayList<>();
            for (SyncRecord syncRecord : post.paragraphInfoList) {
                AttachmentData.AttachmentType attachmentType;
                // valueOf throws for an unknown name or a null url. Both cases become NONE, which
                // gets an AttachmentData with no path and no bitmap.
                try {
                    attachmentType = AttachmentData.AttachmentType.valueOf(syncRecord.url);
                } catch (Exception e) {
                    attachmentType = AttachmentData.AttachmentType.NONE;
                }

                AttachmentData sentData;

                switch (attachmentType) {
                    case IMAGE:
                        // IMAGE carries only the saved bitmap. GIF and VIDEO carry a local file
                        // path plus a thumbnail loaded under the same label. VOICE and MUSIC carry
                        // only a path.
                        sentData = new AttachmentData(attachmentType, null, StorageUtils.loadImage(context, syncRecord.label));
                        break;
                    case GIF:
                        sentData = new AttachmentData(attachmentType, StorageUtils.getGifFile(context, syncRecord.label).getAbsolutePath(), StorageUtils.loadImage(context, syncRecord.label));
                        break;
                    case VOICE:
                        sentData = new AttachmentData(attachmentType, StorageUtils.getVoiceFile(context, syncRecord.label).getAbsolutePath(), null);
                        break;
                    case MUSIC:
                        sentData = new AttachmentData(attachmentType, StorageUtils.getMusicFile(context, syncRecord.label).getAbsolutePath(), null);
                        break;
                    case VIDEO:
                        sentData = new AttachmentData(attachmentType, StorageUtils.getMovieFile(context, syncRecord.label).getAbsolutePath(), StorageUtils.loadImage(context, syncRecord.label));
                        break;
                    case STICKER:
                        sentData = new AttachmentData(attachmentType, null, null);
                        sentData.setFileName(syncRecord.label);
                        break;
                    default:
                        sentData = new AttachmentData(attachmentType, null, null);
                        break;
                }
                // Because the label becomes the file name, startSending uses it as the tag instead
                // of generating one. Uploads therefore keep the names the records already refer
                // to.
                sentData.setFileName(syncRecord.label);
                pendingList.add(sentData);
            }
            startSending(pendingList);
            return true;
        }

        // For legacy posts, only the first kind found is uploaded, in the order gif, images,
        // voice, music, video. For example, a post with both gifImageUrl and voiceUrl sends only
        // the GIF.
        List<AttachmentData> pendingList = new ArrayList<>();

        if (!TextUtils.isEmpty(post.gifImageUrl)) {
            pendingList.add(new AttachmentData(AttachmentData.AttachmentType.GIF, StorageUtils.getGifFile(context, post.gifImageUrl).getAbsolutePath(), StorageUtils.loadImage(context, post.gifImageUrl)));
            startSending(pendingList);
            return true;
        }

        // Each image URL becomes its own IMAGE item with no file name, so startSending gives each
        // one a time-based tag.
        if (post.imageUrlList.size() > 0) {
            for (int i = 0; i < post.imageUrlList.size(); i++) {
                AttachmentData img = new AttachmentData(AttachmentData.AttachmentType.IMAGE, null, StorageUtils.loadImage(context, post.imageUrlList.get(i)));
                pendingList.add(img);
            }
            startSending(pendingList);
            return true;
        }

        if (!TextUtils.isEmpty(post.voiceUrl)) {
            pendingList.add(new AttachmentData(AttachmentData.AttachmentType.VOICE,
                    StorageUtils.getVoiceFile(context, post.voiceUrl).getAbsolutePath(), null));
            startSending(pendingList);
            return true;
        }

        if (!TextUtils.isEmpty(post.musicUrl)) {
            pendingList.add(new AttachmentData(AttachmentData.AttachmentType.MUSIC,
                    StorageUtils.getMusicFile(context, post.musicUrl).getAbsolutePath(), null));
            startSending(pendingList);
            return true;
        }

        if (!TextUtils.isEmpty(post.videoUrl)) {
            pendingList.add(new AttachmentData(AttachmentData.AttachmentType.VIDEO,
                    StorageUtils.getMovieFile(context, post.videoUrl).getAbsolutePath(),
                    StorageUtils.loadImage(context, post.videoUrl)));
            startSending(pendingList);
            return true;
        }

        // With no attachment, privacy is saved locally and the post is written remotely at once.
        // The callback is not used on this path.
        DiaryDatabase.getInstance().setPrivacy(post);
        PostDBOperator.writePost(post, true, null);
        return false;
    }

    /**
     * Makes the post private, zeroes its comment and like counts, clears subscribe-only, stores
     * that locally and deletes the remote post. It then deletes the attachments' storage objects
     * directly through StorageUploader, so local media files are kept, unlike in
     * deletePostAndMedia. Returns true for editor-v2 posts and false otherwise.
     */
    @Override
    public boolean hidePost(Post post) {
        post.isPrivate = true;
        post.commentCount = 0;
        post.likeCount = 0;
        post.isShowSubscribeOnly = false;
        localDb.setPrivacy(post);
        PostDBOperator.deletePost(post);

        if (post.isEditorV2()) {
            for (SyncRecord syncRecord : post.paragraphInfoList) {
                AttachmentData.AttachmentType attachmentType;
                try {
                    attachmentType = AttachmentData.AttachmentType.valueOf(syncRecord.url);
                } catch (Exception e) {
                    attachmentType = AttachmentData.AttachmentType.NONE;
                }
                switch (attachmentType) {
                    case IMAGE:
                        StorageUploader.deleteImage("images", syncRecord.label);
                        break;
                    // GIF and VIDEO attachments each have two objects: the thumbnail under
                    // "images" and the media under its own folder.
                    case GIF:
                        StorageUploader.deleteImage("images", syncRecord.label);
                        StorageUploader.deleteImage("gif", syncRecord.label);
                        break;
                    case VOICE:
                        StorageUploader.deleteImage("voice", syncRecord.label);
                        break;
                    case MUSIC:
                        StorageUploader.deleteImage("music", syncRecord.label);
                        break;
                    case VIDEO:
                        StorageUploader.deleteImage("images", syncRecord.label);
                        StorageUploader.deleteImage("video", syncRecord.label);
                        break;
                }
            }
            return true;
        }

        // Every legacy field is checked independently here, so all kinds present are removed.
        // publishPost, by contrast, stops at the first kind it finds.
        for (String imageUrl : post.imageUrlList) {
            StorageUploader.deleteImage("images", imageUrl);
        }

        if (!TextUtils.isEmpty(post.voiceUrl)) {
            StorageUploader.deleteImage("voice", post.voiceUrl);
        }

        if (!TextUtils.isEmpty(post.musicUrl)) {
            StorageUploader.deleteImage("music", post.musicUrl);
        }

        if (!TextUtils.isEmpty(post.gifImageUrl)) {
            StorageUploader.deleteImage("images", post.gifImageUrl);
            StorageUploader.deleteImage("gif", post.gifImageUrl);
        }

        if (!TextUtils.isEmpty(post.videoUrl)) {
            StorageUploader.deleteImage("images", post.videoUrl);
            StorageUploader.deleteImage("video", post.videoUrl);
        }
        return false;
    }

    /**
     * Each delete* method ignores a null or empty name. Otherwise it removes the local file
     * through the base helper and then the remote object in the matching storage folder.
     */
    @Override
    public void deleteGif(String gif) {
        if (!TextUtils.isEmpty(gif)) {
            removeGifFile(gif);
            StorageUploader.deleteImage("gif", gif);
        }
    }

    @Override
    public void deleteImage(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            removeImageFile(imageUrl);
            StorageUploader.deleteImage("images", imageUrl);
        }
    }

    @Override
    public void deleteMusic(String musicUrl) {
        if (!TextUtils.isEmpty(musicUrl)) {
            removeMusicFile(musicUrl);

            StorageUploader.deleteImage("music", musicUrl);
        }
    }

    /**
     * Removes the post remotely and locally first, then deletes every attachment on the device and
     * in storage through the delete* methods. The editor-v2 branch returns early, so legacy fields
     * are not read for such posts.
     */
    @Override
    public void deletePostAndMedia(Post post) {
        PostDBOperator.deletePost(post);
        localDb.deletePost(post);

        if (post.isEditorV2()) {
            for (SyncRecord syncRecord : post.paragraphInfoList) {
                AttachmentData.AttachmentType attachmentType;
                try {
                    attachmentType = AttachmentData.AttachmentType.valueOf(syncRecord.url);
                } catch (Exception e) {
                    attachmentType = AttachmentData.AttachmentType.NONE;
                }
                switch (attachmentType) {
                    case IMAGE:
                        deleteImage(syncRecord.label);
                        break;
                    case GIF:
                        deleteImage(syncRecord.label);
                        deleteGif(syncRecord.label);
                        break;
                    case VOICE:
                        deleteVoice(syncRecord.label);
                        break;
                    case MUSIC:
                        deleteMusic(syncRecord.label);
                        break;
                    case VIDEO:
                        deleteImage(syncRecord.label);
                        deleteVideo(syncRecord.label);
                        break;
                }
            }
            return;
        }

        for (String imageUrl : post.imageUrlList) {
            deleteImage(imageUrl);
        }

        if (!TextUtils.isEmpty(post.voiceUrl)) {
            deleteVoice(post.voiceUrl);
        }


        if (!TextUtils.isEmpty(post.gifImageUrl)) {
            deleteImage(post.gifImageUrl);
            deleteGif(post.gifImageUrl);
        }

        if (!TextUtils.isEmpty(post.musicUrl)) {
            deleteMusic(post.musicUrl);
        }

        if (!TextUtils.isEmpty(post.videoUrl)) {
            deleteImage(post.videoUrl);
            deleteVideo(post.videoUrl);
        }
    }

    @Override
    public void deleteVideo(String videoUrl) {
        if (!TextUtils.isEmpty(videoUrl)) {
            removeVideoFile(videoUrl);
            StorageUploader.deleteImage("video", videoUrl);
        }
    }

    @Override
    public void deleteVoice(String voiceUrl) {
        if (!TextUtils.isEmpty(voiceUrl)) {
            removeVoiceFile(voiceUrl);
            StorageUploader.deleteImage("voice", voiceUrl);
        }
    }

    @Override
    public void updatePost(Post post) {
        localDb.updatePost(post);
        PostDBOperator.writePost(post, false, null);
    }

    /**
     * The GIF copy and the WebP thumbnail save both run synchronously on the calling thread. The
     * thumbnail is uploaded first, and only after that succeeds is the GIF uploaded from tmp. Only
     * the GIF's URL goes into completedPaths, so the item counts once.
     */
    @Override
    protected void sendGif(Bitmap bitmap, String tmp, String imageUrl) {
        downloadGif(tmp, imageUrl);
        saveBitmap(bitmap, imageUrl);
        StorageUploader.uploadBitmap(bitmap, imageUrl, new StorageUploader.UrlCallback() {
            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onSendFinished(true);
                }
            }

            @Override
            public void onSuccess(String url) {
                StorageUploader.uploadGif(tmp, imageUrl, new StorageUploader.UrlCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onSendFinished(true);
                        }
                    }

                    @Override
                    public void onSuccess(String url) {
                        // For example, with 3 pending items, the third success calls onProgress(3,
                        // 3) and then onAllSent. Success paths call callback without a null check,
                        // so setCallback must come before startSending.
                        completedPaths.add(url);
                        callback.onProgress(completedPaths.size(), pendingItems.size());
                        if (pendingItems.size() == completedPaths.size()) {
                            callback.onAllSent(pendingItems);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void sendImage(Bitmap bitmap, String imageUrl) {

        // The upload runs only in the onComplete handler. If saveBitmap fails, the error handler
        // runs instead, and this item never adds to completedPaths.
        Observable.create(e -> writeImageFile(bitmap, imageUrl, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // the file is written off the main thread, the upload starts once it completes
                .subscribe(FirebasePostSender::ignoreImageResult, this::onWriteError, () -> uploadImageAfterWrite(bitmap, imageUrl));
    }

    /**
     * Emits only completion or an error and never an item, which is why the onNext handler ignores
     * its argument.
     */
    private void writeImageFile(Bitmap bitmap, String imageUrl, ObservableEmitter e) throws Throwable {
        if (saveBitmap(bitmap, imageUrl)) {
            e.onComplete();
        } else {
            e.onError(new IOException("file write fail"));
        }
    }

    private static void ignoreImageResult(Object o) throws Throwable {
    }

    /**
     * Ends the send through the callback, if one is set, when the local WebP write failed.
     */
    private void onWriteError(Throwable throwable) throws Throwable {
        if (callback != null) {
            callback.onSendFinished(false);
        }
    }

    private void uploadImageAfterWrite(Bitmap bitmap, String imageUrl) throws Throwable {
        uploadImage(bitmap, imageUrl);
    }

    @Override
    protected void sendMusic(String tmp, String musicUrl) {
        // copy the music file off the main thread
        Observable.create(e -> copyMusicFile(tmp, musicUrl, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(FirebasePostSender::ignoreMusicResult, Throwable::printStackTrace, FirebasePostSender::ignoreMusicComplete);

        // The upload starts at once, without waiting for the background copy, because it reads
        // from tmp rather than from the copied file. Copy errors are only printed and never reach
        // the callback.
        StorageUploader.uploadMusic(tmp, musicUrl, new StorageUploader.UrlCallback() {
            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onSendFinished(true);
                }
            }

            @Override
            public void onSuccess(String url) {
                completedPaths.add(url);
                callback.onProgress(completedPaths.size(), pendingItems.size());
                if (pendingItems.size() == completedPaths.size()) {
                    callback.onAllSent(pendingItems);
                }
            }
        });
    }

    private static void ignoreMusicResult(Object o) throws Throwable {
    }

    private static void ignoreMusicComplete() throws Throwable {
    }

    /**
     * Completes whether or not a copy happened. The false that downloadMusic returns when the file
     * already exists or the copy fails is ignored.
     */
    private void copyMusicFile(String tmp, String musicUrl, ObservableEmitter e) throws Throwable {
        downloadMusic(tmp, musicUrl);
        e.onComplete();
    }

    /**
     * Follows the same two-step order as sendGif: the local copy and thumbnail save run
     * synchronously, the thumbnail is uploaded, then the video is uploaded from tmp. Only the
     * video URL counts toward completion.
     */
    @Override
    protected void sendVideo(Bitmap bitmap, String tmp, String videoUrl) {
        downloadVideo(tmp, videoUrl);
        saveBitmap(bitmap, videoUrl);
        StorageUploader.uploadBitmap(
                bitmap,
                videoUrl, new StorageUploader.UrlCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onSendFinished(true);
                        }
                    }

                    @Override
                    public void onSuccess(String url) {
                        StorageUploader.uploadVideo(tmp, videoUrl, new StorageUploader.UrlCallback() {
                            @Override
                            public void onFailure(Exception e) {
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.onSendFinished(true);
                                }
                            }

                            @Override
                            public void onSuccess(String url) {
                                completedPaths.add(url);
                                callback.onProgress(completedPaths.size(), pendingItems.size());
                                if (pendingItems.size() == completedPaths.size()) {
                                    callback.onAllSent(pendingItems);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * The voice file is copied synchronously into local storage if absent, then uploaded from tmp,
     * giving one upload and one completion per item.
     */
    @Override
    protected void sendVoice(String tmp, String voiceUrl) {
        downloadVoice(tmp, voiceUrl);
        StorageUploader.uploadVoice(tmp, voiceUrl, new StorageUploader.UrlCallback() {
            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onSendFinished(true);
                }
            }

            @Override
            public void onSuccess(String url) {
                completedPaths.add(url);
                callback.onProgress(completedPaths.size(), pendingItems.size());
                if (pendingItems.size() == completedPaths.size()) {
                    callback.onAllSent(pendingItems);
                }
            }
        });
    }

    /**
     * Uploads the bitmap already saved by sendImage. Its URL is the only completion recorded for
     * an IMAGE item.
     */
    private void uploadImage(Bitmap bitmap, String imageUrl) {
        StorageUploader.uploadBitmap(bitmap, imageUrl,
                new StorageUploader.UrlCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onSendFinished(true);
                        }
                    }

                    @Override
                    public void onSuccess(String url) {
                        completedPaths.add(url);
                        callback.onProgress(completedPaths.size(), pendingItems.size());
                        if (pendingItems.size() == completedPaths.size()) {
                            callback.onAllSent(pendingItems);
                        }
                    }
                });
    }

    @Override
    public void syncFiles(List<SyncFile> pathInfo) {
        // nothing to sync here
    }
}
