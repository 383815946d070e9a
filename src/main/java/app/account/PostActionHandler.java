/*
 * Gathers the user actions on diary posts, comments, messages and users behind one object bound to
 * a single Activity: opening detail and media screens, liking, scrapping, starring, following,
 * reporting, blocking, deleting, exporting and publishing. Most actions follow the same path. They
 * check local state kept in preference string sets of liked, scrapped, reported and blocked keys,
 * write the change to the remote database through the DB operator classes and to the local
 * DiaryDatabase, log an analytics event, and push a notification to the other user after looking
 * up that user's push token. Destructive or public actions first show an AlertDialog whose confirm
 * handler does the work and then calls the optional PostActionCallback so the caller can refresh.
 * Two static key sets are shared by every instance for the life of the process. The like throttle,
 * the share-in-progress flag and the public-share dialog widgets belong to one instance.
 */
package app.account;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.guide.GuideType;
import app.memory.MemoryCategory;
import app.database.DiaryDatabase;
import app.feed.PostItem;
import app.post.NotificationType;
import app.post.PostConstants;
import app.post.media.FirebasePostSender;
import app.post.media.PostMediaCache;
import app.post.media.PostSenderBase;
import app.post.popup.PostPopupMenu;
import app.post.popup.SubscribeHelpDialog;
import app.post.popup.VoicePlayerFragment;
import app.sync.DiarySyncManager;
import app.user.UserManager;
import app.util.CommonUtils;
import app.util.DeviceUtil;
import app.util.PrefUtils;
import app.util.SceneLauncher;
import app.util.StorageUtils;
import app.storage.StorageUploader;
import export2.TextFileWriter;
import login2.FirebaseAuthHelper;
import model.SyncRecord;
import parcel.DiaryItem;

import com.obletro.communication.R;
import com.obletro.communication.base.AppDailyLife;
import com.obletro.communication.base.database.firebase.datamodels.Comment;
import com.obletro.communication.base.database.firebase.datamodels.FollowerModel;
import com.obletro.communication.base.database.firebase.datamodels.Message;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.base.database.firebase.datamodels.User;
import com.obletro.communication.base.database.firebase.operator.BlockedDBOperator;
import com.obletro.communication.base.database.firebase.operator.FollowDbOperator;
import com.obletro.communication.base.database.firebase.operator.MessageDBOperator;
import com.obletro.communication.base.database.firebase.operator.PostDBOperator;
import com.obletro.communication.base.database.firebase.operator.ReportDBOperator;
import com.obletro.communication.base.database.firebase.operator.UserDBOperator;
import com.obletro.communication.base.fcm.FcmPushSender;
import com.obletro.communication.scene.detail.MyDiaryDetailActivity;
import com.obletro.communication.scene.detail.PhotoViewerActivity;
import com.obletro.communication.scene.likepeople.PostIxtaRexActivity;
import com.obletro.communication.scene.main.dataloader.PostDataLoader;
import com.obletro.communication.scene.main.dataloader.SearchPostDataLoader;
import com.obletro.communication.scene.mymemory.CategoryListActivity;
import com.obletro.communication.scene.mymemory.PostListInCategoryActivity;
import com.obletro.communication.scene.otherdetail.OtherCommentDetailActivity;
import com.obletro.communication.scene.pdfexport.PdfExportActivity;
import com.obletro.communication.scene.send.AttachmentData;
import com.obletro.communication.scene.send.NewPostActivity;
import com.obletro.communication.scene.setting.SettingBackupRestoreActivity;
import com.obletro.communication.scene.setting.SettingChangeThemeActivity;
import com.obletro.communication.scene.userprofile.UserProfileActivity;
import com.obletro.communication.scene.video.VideoPlayerActivity;

import com.google.firebase.database.DatabaseReference;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

/**
 * Each instance is tied to the Activity given to the constructor, and every toast, dialog and
 * screen launch goes through it; several async callbacks check isDestroyed before touching the UI
 * because they can run after the screen is gone.
 */
public class PostActionHandler {
    // Posts whose read count was already sent during this process
    private static HashSet<String> viewedPostKeys = new HashSet<>();
    // Posts whose author was already notified about a like during this process
    private static Set<String> notifiedPostKeys = new HashSet<>();
    /**
     * The host screen, used as the Context for toasts, dialogs and preferences and as the caller
     * of startActivityForResult, so results come back to it.
     */
    private Activity activity;
    /**
     * Local post store from the DiaryDatabase singleton; the local copies of likes, stars, pins,
     * privacy, comment blocking and the planned-item list are written here.
     */
    private DiaryDatabase dataManager;
    /**
     * Wall-clock milliseconds of the last like that passed every check in likePost; the initial 0
     * lets the first like through.
     */
    private long lastLikeTime = 0;
    /**
     * Checkbox from the public-share dialog, kept as a field because the confirm handler and the
     * upload callbacks read it after sharePublicPost has returned; it is reassigned each time that
     * dialog is built.
     */
    private CheckBox subscribeShareCheck;
    /**
     * True while a public share is uploading; it stops a second confirm from starting another
     * upload until a send callback or the no-media path clears it.
     */
    private boolean isSharing;
    /**
     * Progress dialog of the running public share; it is replaced on each share and dismissed by
     * the send callbacks.
     */
    private ProgressDialog progressDialog;
    /**
     * The public-share dialog most recently built by sharePublicPost.
     */
    private AlertDialog dialog;

    /**
     * Called after an action completes so the caller can refresh or close its screen; each use in
     * this class checks for null first.
     */
    public interface PostActionCallback {
        void onDone();
    }

    /**
     * The database singleton is fetched once here and reused by every method.
     */
    public PostActionHandler(Activity activity){
        this.activity = activity;
        this.dataManager = DiaryDatabase.getInstance();
    }

    /**
     * Entry point of the plain-text export. Without media permission it only requests it and
     * returns, so the user has to start the export again after granting it.
     */
    public void checkStoragePermissionAndExport(Post post) {
        boolean canWrite = CommonUtils.hasMediaPermission(activity);
        if (!canWrite) {
            CommonUtils.requestMediaPermissions(activity);
            return;
        }

        boolean emptyTitle = TextUtils.isEmpty(post.title);
        boolean emptyBody = TextUtils.isEmpty(post.body);

        // Only a post with both fields empty is refused; a post with a title and no body still
        // exports.
        if (emptyTitle && emptyBody) {
            Toast.makeText(activity, R.string.noText, Toast.LENGTH_SHORT).show();
            return;
        }

        // The file is written only after the user confirms a name in this dialog.
        showFileNameDialog(post);
    }

    /**
     * Hands the anchor and text to SceneLauncher, which opens the screen; nothing else happens
     * here.
     */
    public void showTooltipLeft(View anchor, String tooltipText) {
        SceneLauncher.launchOtherHashTagDetail(activity, anchor, tooltipText);
    }

    /**
     * Writes the follow with the target uid first and the current user second, logs it, then sends
     * the subscribe push.
     */
    public void followUser(String targetUid, String targetName) {
        Toast.makeText(activity, activity.getString(R.string.subscribeTo, targetName), Toast.LENGTH_SHORT).show();
        FollowDbOperator.followingUser(targetUid, FirebaseAuthHelper.getUserId());
        CommonUtils.logAnalyticsEvent(activity, "subcribe_user", null);
        // pushSubscribeNotification returns early for a user flagged as warned, so the follow is
        // still written but no push is sent.
        pushSubscribeNotification(targetUid);
    }

    /**
     * The reveal origin starts at (0, 0) and stays there when anchor is null.
     */
    public void exportPostsToPdf(View anchor, ArrayList<String> postKeys) {
        int[] vector = new int[2];
        if (anchor != null) {
            anchor.getLocationOnScreen(vector);
            // Only x moves to the anchor's center and y stays at its top edge; an anchor at (40,
            // 300) that is 120 wide gives (100, 300).
            vector[0] += anchor.getWidth() / 2;

        }

        PdfExportActivity.startPdfExport(vector, activity, postKeys);
        // Passing 0 for both animations suppresses the default activity transition.
        activity.overridePendingTransition(0, 0);
        CommonUtils.logAnalyticsEvent(activity, "launch_pdf_export", null);
    }

    /**
     * Whether the user liked a comment is known only from a preference set of comment keys, and
     * each branch flips both the in-memory count and that set.
     */
    public void toggleCommentLike(Post post, Comment comment, DatabaseReference itemRef) {
        Set<String> likeCommentSet = PrefUtils.getStringSet(activity, "COMMENT_PREF", "HAS_LIKE_COMMENT_KEY");
        // Not liked yet: the count goes up, the key is remembered, and the author is notified
        // unless the author is the current user.
        if (!likeCommentSet.contains(comment.key)) {
            comment.likeCount++;

            // The same write method serves both branches and sends the count already changed on
            // the comment object, so the increment or decrement has to happen before it.
            PostDBOperator.updateCommentLikeUp(itemRef, comment);

            likeCommentSet.add(comment.key);
            // The changed set is written back so the state survives a restart.
            PrefUtils.putStringSet(activity, "COMMENT_PREF", "HAS_LIKE_COMMENT_KEY", likeCommentSet);
            if (!comment.uid.equals(FirebaseAuthHelper.getUserId()))
                pushCommentLikeNotification(post, comment.uid);
            CommonUtils.logAnalyticsEvent(activity, "like_comment", null);
        } else {
            // Already liked: the count goes down and the key is forgotten; an unlike sends no
            // notification.
            comment.likeCount--;

            PostDBOperator.updateCommentLikeUp(itemRef, comment);

            likeCommentSet.remove(comment.key);
            PrefUtils.putStringSet(activity, "COMMENT_PREF", "HAS_LIKE_COMMENT_KEY", likeCommentSet);
            CommonUtils.logAnalyticsEvent(activity, "unlike_comment", null);
        }
    }

    /**
     * Opens the full-screen viewer at index; a single null URL cancels the whole launch without
     * any message.
     */
    public void openPhotoDetail(ArrayList<String> photoUrlList, View sharedImageView, int index, boolean isLocalImage, boolean isGifImage) {
        boolean isNotGood = false;
        for (String item : photoUrlList) {
            if (item == null) {
                isNotGood = true;
                break;
            }
        }
        if (isNotGood)
            return;

        Intent intent = new Intent(activity, PhotoViewerActivity.class);
        intent.putStringArrayListExtra("EXTRA_KEY_PHOTO_URL", photoUrlList);
        // Main-image mode; openCommentPhoto sets the comment-image flag instead.
        intent.putExtra("EXTRA_KEY_IS_MAIN_IMAGE", true);
        intent.putExtra("EXTRA_KEY_PHOTO_SELECT_POSITION", index);
        intent.putExtra("EXTRA_KEY_IS_LOCAL_IMAGE", isLocalImage);
        intent.putExtra("EXTRA_KEY_IS_GIF_IMAGE", isGifImage);

        activity.startActivity(intent);
        CommonUtils.logAnalyticsEvent(activity, "launch_photo_detail", null);
    }

    /**
     * Removes the current user's like from a post. It has no throttle and does not consult the
     * liked-key set, so callers decide when an unlike applies; posts without an author uid are
     * ignored.
     */
    public void unlikePost(Post post) {
        Log.d("Action", "handleLikeDownBtn");
        if (TextUtils.isEmpty(post.uid)) return;

        Set<String> set = PrefUtils.getStringSet(activity, "POST_PREF", "HAS_LIKE_POST_KEY");
        // The post node is found by key, timestamp and channel; an empty channel goes through
        // CommonUtils.getStringOrDefault, while markPostViewed and the like and scrap pushes fall
        // back to the device's country code.
        DatabaseReference postRef = PostDBOperator.getPostDataReference(post.key, post.timeStamp, CommonUtils.getStringOrDefault(post.chanelName));
        // Both the shared post node and the author's own copy under their uid are updated.
        PostDBOperator.updateLikeDown(postRef,
                PostDBOperator.getUserPostDataReference(post.uid, post.key), post);
        set.remove(post.key);
        PrefUtils.putStringSet(activity, "POST_PREF", "HAS_LIKE_POST_KEY", set);

        // Drops the planned item that likePost added for this key.
        dataManager.deletePlanItem(post.key);

        CommonUtils.logAnalyticsEvent(activity, "unlike_post", null);

        // For the user's own post, the local store receives post.likeCount as it stands after the
        // update.
        if (post.uid.equals(FirebaseAuthHelper.getUserId())) {
            dataManager.setLikeCount(post.key, post.likeCount);
        }
    }

    /**
     * Drafts reopen in the editor. Other posts go to the detail screen, and the search keyword is
     * passed along only when the loader is a SearchPostDataLoader.
     */
    public void openPostDetail(View sharedImageView, Post post, PostDataLoader loader, @Nullable PostActionCallback callback) {
        if (post.isDraftPost) {
            editPost(post);
        } else {
            if (loader instanceof SearchPostDataLoader) {
                SearchPostDataLoader searchLoader = (SearchPostDataLoader) loader;
                String keyword = searchLoader.getKeyword();
                launchPostDetail(sharedImageView, post, loader, callback, keyword);
            } else
                launchPostDetail(sharedImageView, post, loader, callback, null);
        }
    }

    /**
     * Three guards come first: posts without an author uid are ignored, taps within 3 s of the
     * last accepted like are dropped, and posts whose key is already liked are skipped.
     */
    public void likePost(Post post) {
        Log.d("Action", "handleLikeUpBtn");
        if (TextUtils.isEmpty(post.uid)) return;

        // Ignore repeated taps within three seconds of the last like
        if (System.currentTimeMillis() - lastLikeTime < 3000) return;

        // This preference set is the only record of whether this device already liked the post.
        Set<String> set = PrefUtils.getStringSet(activity, "POST_PREF", "HAS_LIKE_POST_KEY");
        if (set.contains(post.key)) return;

        // The throttle clock resets only once a like is accepted. If a like is accepted at 10,000
        // ms, a tap at 12,500 ms is dropped (2,500 < 3,000), and one at 13,200 ms goes on to the
        // liked-set check.
        lastLikeTime = System.currentTimeMillis();
        DatabaseReference postRef = PostDBOperator.getPostDataReference(post.key, post.timeStamp, CommonUtils.getStringOrDefault(post.chanelName));
        PostDBOperator.updateLikeUp(postRef,
                PostDBOperator.getUserPostDataReference(post.uid, post.key), post);

        set.add(post.key);
        PrefUtils.putStringSet(activity, "POST_PREF", "HAS_LIKE_POST_KEY", set);

        // For someone else's post, the author is pushed at most once per post, the like is
        // recorded locally, and a toast names the author.
        if (!post.uid.equals(FirebaseAuthHelper.getUserId())) {
            // notifiedPostKeys is static, so unliking and liking the same post again, even from
            // another screen, does not push again until the process restarts.
            if (!notifiedPostKeys.contains(post.key)) {
                pushLikeNotification(post);
            }


            // The timestamp is in seconds: 5,000,000 ms becomes 5,000. unlikePost removes this
            // item by key.
            DiaryItem item = new DiaryItem(post.key, post.uid, (int) (System.currentTimeMillis() / 1000));
            dataManager.addPlanItem(item);

            Toast.makeText(activity, activity.getString(R.string.likeBtnMsg, post.author), Toast.LENGTH_SHORT).show();
            notifiedPostKeys.add(post.key);
        }

        CommonUtils.logAnalyticsEvent(activity, "like_post", null);

        // For the user's own post, the local count is mirrored as in unlikePost.
        if (post.uid.equals(FirebaseAuthHelper.getUserId())) {
            dataManager.setLikeCount(post.key, post.likeCount);
        }
    }

    /**
     * The reveal origin is the center of sharedImageView in screen coordinates, or (0, 0) without
     * one; a view at (100, 400) that is 200 by 80 gives (200, 440).
     */
    public void launchPostDetail(View sharedImageView, Post post, PostDataLoader loader, @Nullable PostActionCallback callback, @Nullable String keyword) {
        int[] startingLocation = new int[2];
        if (sharedImageView != null) {
            sharedImageView.getLocationOnScreen(startingLocation);
            startingLocation[0] += sharedImageView.getWidth() / 2;
            startingLocation[1] += sharedImageView.getHeight() / 2;
        }
        // A local private post, or a user who blocks other users' posts, gets the own-diary pager;
        // this test comes before the reported-user check, so reported users still reach this
        // branch.
        if ((post.isLocalData && post.isPrivate) || UserManager.getInstance().isBlockOtherPost()) {
            ArrayList<String> postKeys = new ArrayList<>();
            if (loader != null) {
                // The loader's cards are copied before sorting so the loader's list keeps its
                // order. The sort is by timestamp ascending, oldest first, and the pager opens at
                // the tapped post's key.
                List<PostItem> postList = new ArrayList<>(loader.getPostDetailCardList());
                Collections.sort(postList, (postCard, other) -> Long.compare(postCard.getPost().timeStamp, other.getPost().timeStamp));
                for (int i = 0; i < postList.size(); i++) {
                    postKeys.add(postList.get(i).getPost().key);
                }

            } else {
                // Without a loader the pager holds only the tapped post.
                postKeys.add(post.key);
            }

            Intent intent = new Intent(activity, MyDiaryDetailActivity.class);
            // The key list and the current key travel separately, so the tapped post can sit
            // anywhere in the list.
            intent.putStringArrayListExtra("EXTRA_DIARY_DETAIL_KEY_LIST", postKeys);
            intent.putExtra("EXTRA_DIARY_CURRENT_PAGE_KEY", post.key);
            if (!TextUtils.isEmpty(keyword)) {
                intent.putExtra("EXTRA_SEARCH_KEYWORD", keyword);
            }

            // Request code 15 lets the host's onActivityResult tell this result apart.
            activity.startActivityForResult(intent, 15);
            CommonUtils.logAnalyticsEvent(activity, "view_my_post_detail", null);
        } else {

            // A reported user may not open other users' posts, and nothing else in this branch
            // runs.
            if (UserManager.getInstance().isReported()) {
                Toast.makeText(activity, activity.getString(R.string.reportedNotViewOtherPost), Toast.LENGTH_SHORT).show();
                return;
            }
            if (UserManager.getInstance().isTestMode()) {
                Log.i("debug", "launchPostDetailActivity post id - " + post.key);
                Log.i("debug", "post message - " + post.body);
            }

            // The callback fires before the launch, and only for posts that are not restricted to
            // subscribers.
            if (!post.isShowSubscribeOnly && callback != null) {
                callback.onDone();
            }

            Intent intent = new Intent(activity, OtherCommentDetailActivity.class);
            intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
            // The whole post object is sent to the detail screen rather than just its key.
            intent.putExtra("EXTRA_POST", post);
            // Local data is opened for a result with request code 48; remote posts are opened
            // without a result.
            if (post.isLocalData) {
                activity.startActivityForResult(intent, 48);
            } else {
                activity.startActivity(intent);
            }

            CommonUtils.logAnalyticsEvent(activity, "view_other_post_detail", null);
        }
    }

    /**
     * Scraps are tracked like likes, in a preference key set, and a post without an author uid is
     * treated as deleted. Toasts go to the given context, while preferences use the handler's
     * activity.
     */
    public void toggleScrap(Context context, Post post) {
        if (TextUtils.isEmpty(post.uid)) {
            Toast.makeText(context, R.string.deletedPost, Toast.LENGTH_SHORT).show();
            return;
        }

        Set<String> set = PrefUtils.getStringSet(activity, "SCRAP_PREF", "SCRAP_POST_KEY");
        // First tap: the scrap is written remotely and remembered locally, and the author is
        // pushed; no own-post or once-per-process check applies to this push.
        if (!set.contains(post.key)) {
            PostDBOperator.addScrap(post.key);
            set.add(post.key);
            PrefUtils.putStringSet(activity, "SCRAP_PREF", "SCRAP_POST_KEY", set);
            CommonUtils.logAnalyticsEvent(activity, "scrap_post", null);

            pushScrapNotification(post);
            Toast.makeText(context, R.string.doneScrap, Toast.LENGTH_SHORT).show();
        } else {
            // Second tap removes the scrap and the key and sends no push.
            PostDBOperator.removeScrap(post.key);

            set.remove(post.key);
            PrefUtils.putStringSet(activity, "SCRAP_PREF", "SCRAP_POST_KEY", set);
            CommonUtils.logAnalyticsEvent(activity, "unscrap_post", null);
            Toast.makeText(context, R.string.doneUnScrap, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * CommonUtils.sharePost does the sharing; the event is logged against the activity even when
     * another context is passed.
     */
    public void sharePost(Context context, Post post) {
        CommonUtils.sharePost(context, post);
        CommonUtils.logAnalyticsEvent(activity, "share_post", null);
    }

    public void openPostShareOptions(Post post) {
        SceneLauncher.launchMySpecialLocation(activity, post);
    }

    /**
     * Request code 30 lets the host tell this result apart.
     */
    public void openBackupRestore() {
        Intent intent = new Intent(activity, SettingBackupRestoreActivity.class);
        activity.startActivityForResult(intent, 30);
    }

    /**
     * Opens a profile with a reveal from the anchor's center; an empty userId does nothing, and a
     * null anchor leaves the origin at (0, 0).
     */
    public void openUserProfile(String userId, View anchor) {
        if (TextUtils.isEmpty(userId)) return;
        int[] vector = new int[2];
        if (anchor != null) {
            anchor.getLocationOnScreen(vector);
            vector[0] += anchor.getWidth() / 2;
            vector[1] += anchor.getHeight() / 2;
        }

        UserProfileActivity.startUserProfile(vector, activity, userId);
        activity.overridePendingTransition(0, 0);
        CommonUtils.logAnalyticsEvent(activity, "launch_user_profile", null);
    }

    /**
     * The player receives only the video key and the local flag; the analytics event name depends
     * on the flag.
     */
    public void playVideo(View sharedImageView, String videoKey, boolean isLocalVideo) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putExtra("EXTRA_KEY_IS_LOCAL_VIDEO", isLocalVideo);
        intent.putExtra("EXTRA_KEY_VIDEO_KEY", videoKey);

        activity.startActivity(intent);
        CommonUtils.logAnalyticsEvent(activity, isLocalVideo ? "play_my_video" : "play_other_video", null);
    }

    /**
     * Plays a post's audio after a short pulse on the anchor. CycleInterpolator(0.5) runs half a
     * sine wave, so the scale change rises and falls back; the player opens only in
     * onAnimationEnd, after a 100 ms delay plus 300 ms.
     */
    public void playMusicPost(View anchor, Post post, String localUri) {
        CommonUtils.logAnalyticsEvent(activity, "play_music_post", null);
        anchor.animate()
                .scaleY(0)
                .scaleYBy(0.3f)
                .scaleX(0)
                .scaleXBy(0.3f)
                .setInterpolator(new CycleInterpolator(0.5f))
                .setDuration(300)
                .setStartDelay(100)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The animation can end after the screen is gone, and this check keeps the
                        // player from being shown on a destroyed activity.
                        if (activity != null && activity.isDestroyed()) {
                            return;
                        }
                        // A non-empty localUri wins over the post's remote music URL.
                        boolean isPrivate = !TextUtils.isEmpty(localUri);
                        // The cast needs the activity to be a FragmentActivity. The last argument
                        // is true here and false in playVoicePost.
                        new VoicePlayerFragment()
                                .newInstance(post.author, (isPrivate ? localUri : post.musicUrl), post.isLocalData, true)
                                .show(((androidx.fragment.app.FragmentActivity)activity).getSupportFragmentManager().beginTransaction(),
                                        VoicePlayerFragment.TAG);
                    }
                });
    }

    /**
     * Refuses posts whose key is already in the reported-post set. Otherwise the post's author is
     * the report target and the original-uid argument is null.
     */
    public void showReportDialogForPost(Post post, @Nullable PostActionCallback callback) {
        Set<String> reportedSet = PrefUtils.getStringSet(activity, "POST_PREF", "HAS_REPORT_POST_KEY");
        if (reportedSet.contains(post.key)) {
            Toast.makeText(activity, R.string.alreadyReport, Toast.LENGTH_SHORT).show();
            return;
        }

        // The post itself is passed, so the report carries it.
        showReportDialog(post.uid, post.author, post, null, callback);
    }

    /**
     * Reports a user rather than a post: post is null and uid goes in as the original uid. An
     * empty target uid does nothing.
     */
    public void reportUser(String targetUid, String targetName, String uid, @Nullable PostActionCallback callback) {
        if (TextUtils.isEmpty(targetUid))
            return;
        showReportDialog(targetUid, targetName, null, uid, callback);
    }

    /**
     * Same pulse and destroyed-activity check as playMusicPost, but the remote fallback is the
     * post's voice URL.
     */
    public void playVoicePost(View anchor, Post post, String localUri) {
        CommonUtils.logAnalyticsEvent(activity, "play_voice_post", null);
        anchor.animate()
                .scaleY(0)
                .scaleYBy(0.3f)
                .scaleX(0)
                .scaleXBy(0.3f)
                .setInterpolator(new CycleInterpolator(0.5f))
                .setDuration(300)
                .setStartDelay(100)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (activity != null && activity.isDestroyed()) {
                            return;
                        }
                        boolean isPrivate = !TextUtils.isEmpty(localUri);
                        new VoicePlayerFragment()
                                .newInstance(post.author, (isPrivate ? localUri : post.voiceUrl), post.isLocalData, false)
                                .show(((androidx.fragment.app.FragmentActivity)activity).getSupportFragmentManager().beginTransaction(),
                                        VoicePlayerFragment.TAG);
                    }
                });
    }

    /**
     * A larger, slower pulse than the players' (0.8 over 500 ms after 200 ms) with no end action;
     * ViewPropertyAnimator starts on its own, so no start call is needed.
     */
    public void animateBounce(View target) {
        target.animate()
                .scaleY(0)
                .scaleYBy(0.8f)
                .scaleX(0)
                .scaleXBy(0.8f)
                .setInterpolator(new CycleInterpolator(0.5f))
                .setDuration(500)
                .setStartDelay(200);
    }

    /**
     * toggleCommentLike calls this only when the comment's author is someone else.
     */
    public void pushCommentLikeNotification(Post post, String targetUid) {
        pushCommentNotification(NotificationType.COMMENT_LIKE, post, targetUid);
    }

    /**
     * A reply reaches the comment's author as a like of the comment does.
     */
    public void pushCommentReplyNotification(Post post, String targetUid) {
        pushCommentNotification(NotificationType.COMMENT_REPLY, post, targetUid);
    }

    /**
     * Shared sender for comment pushes. It looks up the target's push token, then sends the type's
     * message formatted with the current user's username, along with the post key, channel and
     * author uid; a failed lookup is ignored, so there is no push and no error.
     */
    private void pushCommentNotification(NotificationType type, Post post, String targetUid) {
        UserDBOperator.getTargetUserPushKey(targetUid, new UserDBOperator.OnUserDataChangeListener() {
            @Override
            public void onUserData(User user) {
                User myUserInfo = UserManager.getInstance().getUser();
                // The message is built when the lookup returns, from whichever user UserManager
                // holds at that moment.
                String msg = activity.getString(type.getStringResId(), myUserInfo.username);
                FcmPushSender.pushFCMAsync(user.fcmToken, type, FirebaseAuthHelper.getUserId(),
                        msg, post.key, myUserInfo.username, CommonUtils.getStringOrDefault(post.chanelName), post.uid);
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

            }
        });
    }


    /**
     * Tells one follower about a new post; pushNewPostToFollowers calls it once per follower.
     */
    public void pushFeedMyPostNotification(String targetUid, Post post) {
        UserDBOperator.getTargetUserPushKey(targetUid, new UserDBOperator.OnUserDataChangeListener() {
            @Override
            public void onUserData(User user) {
                User myUserInfo = UserManager.getInstance().getUser();
                String msg = activity.getString(NotificationType.FEED_MY_POST.getStringResId(), myUserInfo.username);
                FcmPushSender.pushFCMAsync(user.fcmToken, NotificationType.FEED_MY_POST, FirebaseAuthHelper.getUserId(),
                        msg, post.key, myUserInfo.username, CommonUtils.getStringOrDefault(post.chanelName), post.uid);
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

            }
        });
    }

    /**
     * Like push to the post's author.
     */
    public void pushLikeNotification(Post post) {
        UserDBOperator.getTargetUserPushKey(post.uid, new UserDBOperator.OnUserDataChangeListener() {
            @Override
            public void onUserData(User user) {
                User myUserInfo = UserManager.getInstance().getUser();
                String msg = activity.getString(NotificationType.LIKE.getStringResId(), myUserInfo.username);
                // An empty channel falls back to the device's country code here, whereas the
                // comment and feed pushes use getStringOrDefault.
                String channelName = TextUtils.isEmpty(post.chanelName) ? DeviceUtil.getSystemCountryCode(activity) : post.chanelName;
                FcmPushSender.pushFCMAsync(user.fcmToken, NotificationType.LIKE, FirebaseAuthHelper.getUserId(),
                        msg, post.key, myUserInfo.username, channelName, post.uid);
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

            }
        });
    }

    /**
     * Loads the current user's followers and pushes each one; every follower triggers its own
     * token lookup, so N followers mean N lookups and N pushes. A failed load is ignored.
     */
    public void pushNewPostToFollowers(Post post) {
        FollowDbOperator.getMyFollowerUserId(FirebaseAuthHelper.getUserId(), new FollowDbOperator.OnFollowerDataChangeListener() {
            @Override
            public void OnFollowerDataLoaded(List<FollowerModel> targetUidList) {
                for (FollowerModel item : targetUidList) {
                    pushFeedMyPostNotification(item.targetUid, post);
                }
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

            }
        });
    }

    /**
     * Scrap push to the post's author, with the same country-code fallback as
     * pushLikeNotification.
     */
    public void pushScrapNotification(Post post) {
        UserDBOperator.getTargetUserPushKey(post.uid, new UserDBOperator.OnUserDataChangeListener() {
            @Override
            public void onUserData(User user) {
                User myUserInfo = UserManager.getInstance().getUser();
                String msg = activity.getString(NotificationType.SCRAP.getStringResId(), myUserInfo.username);
                String channelName = TextUtils.isEmpty(post.chanelName) ? DeviceUtil.getSystemCountryCode(activity) : post.chanelName;
                FcmPushSender.pushFCMAsync(user.fcmToken, NotificationType.SCRAP, FirebaseAuthHelper.getUserId(),
                        msg, post.key, myUserInfo.username, channelName, post.uid);
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

            }
        });
    }

    /**
     * Subscribe push to the followed user; it carries no post key, channel or author uid.
     */
    public void pushSubscribeNotification(String targetUid) {
        if (UserManager.getInstance().isWarningUser()) {
            return;
        }

        UserDBOperator.getTargetUserPushKey(targetUid, new UserDBOperator.OnUserDataChangeListener() {
            @Override
            public void onUserData(User user) {
                User myUserInfo = UserManager.getInstance().getUser();
                String msg = activity.getString(NotificationType.SUBSCRIBE.getStringResId(), myUserInfo.username);
                String channelName = null;
                FcmPushSender.pushFCMAsync(user.fcmToken, NotificationType.SUBSCRIBE, FirebaseAuthHelper.getUserId(),
                        msg, null, myUserInfo.username, channelName, null);
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

            }
        });
    }

    /**
     * Toggles the star. A positive starredTime is cleared to 0, otherwise it is set to now in
     * seconds, so 0 becomes 5,000 at 5,000,000 ms and 5,000 becomes 0 on the next call. The
     * analytics event is logged both ways, but the toast appears only when starring.
     */
    public void toggleStarred(Post post) {
        post.starredTime = post.starredTime > 0 ? 0 : (int) (System.currentTimeMillis() / 1000);
        dataManager.setStarredTime(post);
        CommonUtils.logAnalyticsEvent(activity, "starred_post", null);
        if (post.starredTime > 0)
            Toast.makeText(activity, R.string.starredDiary, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets the pin in memory and in the local store; only pinning is logged, through the
     * application context.
     */
    public void setPinned(Post post, boolean isPin) {
        post.isPin = isPin;
        dataManager.setPinned(post.key, isPin);
        if (isPin) {
            CommonUtils.logAnalyticsEvent(AppDailyLife.getAppContext(), "add_pin", null);
        }
    }

    /**
     * Posts without an author uid get no menu; the menu's actions come from the post, and taps go
     * to the listener.
     */
    public void showPostMenu(View anchor, Post post, PostPopupMenu.PopupItemListener listener) {
        if (TextUtils.isEmpty(post.uid)) {
            return;
        }

        PostPopupMenu popupMenu = new PostPopupMenu(activity, anchor);
        popupMenu.buildActions(post);
        popupMenu.setListener(listener);
        popupMenu.show();
    }


    /**
     * An id with no category opens nothing.
     */
    public void openCategoryPost(int categoryId) {
        MemoryCategory category = dataManager.getMemoryCategory(categoryId);
        if (category != null) {
            PostListInCategoryActivity.startWithCategory(activity, category);
        }
    }

    /**
     * Opens the category list in categorize mode for the given keys; request code 18 marks the
     * result.
     */
    public void openCategorizeMemory(ArrayList<String> postKeys) {
        Intent intent = new Intent(activity, CategoryListActivity.class);
        intent.setAction("ACTION_CATEGORIZE_MEMORY");
        intent.putStringArrayListExtra("EXTRA_POST_KEY_LIST", postKeys);
        activity.startActivityForResult(intent, 18);
    }

    /**
     * Request code 25 marks the theme screen's result.
     */
    public void openChangeTheme() {
        Intent intent = new Intent(activity, SettingChangeThemeActivity.class);
        activity.startActivityForResult(intent, 25);
    }

    /**
     * Offers plain text, PDF and another app in one dialog; each option runs its export and then
     * dismisses the dialog.
     */
    public void showExportTypeDialog(Post post) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.sendDaily));
        builder.setMessage(activity.getString(R.string.chooseShareType));
        View shareToSubscriberView = LayoutInflater.from(activity).inflate(R.layout.dialog_choose_export_type, null, false);
        builder.setView(shareToSubscriberView);
        AlertDialog dialog = builder.create();
        dialog.show();

        View exportTxt = shareToSubscriberView.findViewById(R.id.export_txt);
        exportTxt.setOnClickListener(v -> {
            onExportTxtClicked(post, dialog, v);
        });
        View exportPdf = shareToSubscriberView.findViewById(R.id.export_pdf);
        exportPdf.setOnClickListener(v -> {
            onExportPdfClicked(post, dialog, v);
        });
        View exportOtherApp = shareToSubscriberView.findViewById(R.id.export_other_app);
        exportOtherApp.setOnClickListener(v -> {
            onExportOtherAppClicked(post, dialog, v);
        });
    }

    /**
     * The text export may stop at the permission request or at the empty-post check; the dialog
     * closes either way.
     */
    private void onExportTxtClicked(Post post, AlertDialog dialog, View v) {
        checkStoragePermissionAndExport(post);
        dialog.dismiss();
    }

    /**
     * Exports this one post, with the tapped option as the animation anchor.
     */
    private void onExportPdfClicked(Post post, AlertDialog dialog, View v) {
        ArrayList<String> postKeys = new ArrayList<>();
        postKeys.add(post.key);
        exportPostsToPdf(v, postKeys);
        dialog.dismiss();
    }

    private void onExportOtherAppClicked(Post post, AlertDialog dialog, View v) {
        sharePost(activity, post);
        dialog.dismiss();
    }

    /**
     * Receives TextFileWriter's report. The message is not shown; a failure only gives a generic
     * toast.
     */
    private void onExportResult(String filePathFinal, boolean success, String message) {
        if (success) {
            showExportSuccessDialog(filePathFinal);
            CommonUtils.logAnalyticsEvent(activity, "success_txt_export", null);
        } else {
            Toast.makeText(activity, activity.getString(R.string.failWriteYourDaily), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the save location and the file name. The confirm button just closes the dialog, and
     * the negative button opens the file.
     */
    private void showExportSuccessDialog(String filePathFinal) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.exportToTXT));
        builder.setMessage(activity.getString(R.string.savedDownloadFolder, "/Download/DailyLife") + "\n\n" + StorageUtils.getFileName(filePathFinal));
        builder.setPositiveButton(activity.getString(R.string.confirm), (dialog, which) -> { /* Do Nothing */ });
        builder.setNegativeButton(R.string.see, (dialog, which) -> {
            onViewExportedFileClicked(filePathFinal, dialog, which);
        });
        builder.show();
    }

    private void onViewExportedFileClicked(String filePathFinal, DialogInterface dialog, int which) {
        openExportedFile(filePathFinal);
    }

    /**
     * The URI comes from StorageUtils and the receiving app is granted read access; when no app
     * can view text, a toast is shown instead of an exception.
     */
    private void openExportedFile(String filePathFinal) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePathFinal);
        intent.setDataAndType(StorageUtils.getFileUri(activity, file), "text/plain");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.supportNoApp, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for the export file name on one line of at most 80 characters; the keyboard appears 300
     * ms after the dialog.
     */
    private void showFileNameDialog(Post post) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.inputFileName));
        final EditText edittext = new EditText(activity);
        edittext.setInputType(InputType.TYPE_CLASS_TEXT);
        edittext.setMaxLines(1);
        edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(80)});
        edittext.requestFocus();
        builder.setView(edittext);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            onExportFileNameConfirmed(edittext, post, dialog, which);
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
        // Show the keyboard once the dialog is on screen
        Observable.timer(300L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> showFileNameKeyboard(edittext, aLong));
    }

    /**
     * Both an empty name and an invalid one abort, but only the invalid one gets a toast; the
     * dialog has already closed in both cases.
     */
    private void onExportFileNameConfirmed(EditText edittext, Post post, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (TextUtils.isEmpty(edittext.getText().toString())) {
                return;
            }
            if (!StorageUtils.isValidFileName(edittext.getText().toString())) {
                Toast.makeText(activity, R.string.wrongFileName, Toast.LENGTH_SHORT).show();
                return;
            }
            // Files go into a subfolder of the public Downloads directory; mkdir creates only that
            // last level.
            File downloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File filePath = new File(downloadFolder.getAbsolutePath() + "/DailyLife");
            if (!filePath.exists()) {
                filePath.mkdir();
            }

            // The .txt suffix is always added, so the name trip gives the subfolder path followed
            // by /trip.txt.
            String filePathFinal = filePath.getAbsolutePath() + "/" + edittext.getText() + ".txt";
            TextFileWriter textFileWriter = new TextFileWriter();
            String content = CommonUtils.buildPostText(activity, post);
            // The post text is built by CommonUtils, and the write result comes back through
            // onExportResult.
            textFileWriter.saveTextFile(content, filePathFinal, (success, message) -> {
                onExportResult(filePathFinal, success, message);
            });
        }
    }

    /**
     * Runs on the main thread when the 300 ms timer fires; the timer value is ignored.
     */
    private void showFileNameKeyboard(EditText edittext, Long aLong) throws Throwable {
        DeviceUtil.showKeyboard(activity, edittext);
    }

    public void showSubscriberDescription(String author) {
        Toast.makeText(activity, activity.getString(R.string.mySubscriberDescription, author), Toast.LENGTH_SHORT).show();
    }

    /**
     * Removes a follow through unfollowingFromUser after confirmation; the callback fires only on
     * confirm.
     */
    public void showUnsubscribeFromUserDialog(String targetUid, String targetName, @Nullable PostActionCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.unsubscribe));
        builder.setMessage(activity.getString(R.string.cancelSubscriber, targetName));
        builder.setPositiveButton(activity.getString(R.string.confirm), (dialog, which) -> {
            onUnfollowUserConfirmed(targetName, targetUid, callback, dialog, which);
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            cancelUnsubscribeFromUser(dialog, which);
        });
        builder.show();
    }

    /**
     * Order: toast, remote removal, analytics, then the callback.
     */
    private void onUnfollowUserConfirmed(String targetName, String targetUid, @Nullable PostActionCallback callback, DialogInterface dialog, int which) {
        Toast.makeText(activity, activity.getString(R.string.unsubscribeTo, targetName), Toast.LENGTH_SHORT).show();
        FollowDbOperator.unfollowingFromUser(targetUid, FirebaseAuthHelper.getUserId());
        CommonUtils.logAnalyticsEvent(activity, "unsubcribe_from_user", null);
        if (callback != null) {
            callback.onDone();
        }
    }

    /**
     * Cancel only closes the dialog, and every cancel helper below does the same.
     */
    private static void cancelUnsubscribeFromUser(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Like showUnsubscribeFromUserDialog but with its own message, calling unfollowingToUser
     * instead.
     */
    public void showUnsubscribeToUserDialog(String targetUid, String targetName, @Nullable PostActionCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.unsubscribe));
        builder.setMessage(activity.getString(R.string.confirmUnsubscribeTo, targetName));
        builder.setPositiveButton(activity.getString(R.string.confirm), (dialog, which) -> {
            onUnsubscribeToUserConfirmed(targetName, targetUid, callback, dialog, which);
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            cancelUnsubscribeToUser(dialog, which);
        });
        builder.show();
    }

    /**
     * Same order as onUnfollowUserConfirmed, with its own analytics name.
     */
    private void onUnsubscribeToUserConfirmed(String targetName, String targetUid, @Nullable PostActionCallback callback, DialogInterface dialog, int which) {
        Toast.makeText(activity, activity.getString(R.string.unsubscribeTo, targetName), Toast.LENGTH_SHORT).show();
        FollowDbOperator.unfollowingToUser(targetUid, FirebaseAuthHelper.getUserId());
        CommonUtils.logAnalyticsEvent(activity, "unsubcribe_user", null);
        if (callback != null) {
            callback.onDone();
        }
    }

    private static void cancelUnsubscribeToUser(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Keeps three copies in step: the in-memory post, the remote post and the local store; the
     * toast text follows the new state.
     */
    public void setBlockComment(Post post, boolean isBlockComment) {
        post.isBlockComment = isBlockComment;
        PostDBOperator.updatePostIsBlockComment(post, isBlockComment);
        dataManager.setBlockComment(post.key, isBlockComment);
        Toast.makeText(activity, isBlockComment ? R.string.blockComment : R.string.unblockComment,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Counts a view of someone else's post. Own posts and posts without an author uid are never
     * counted.
     */
    public void markPostViewed(Post post, @Nullable DatabaseReference dataRef) {
        if (TextUtils.isEmpty(post.uid)) {
            return;
        }

        if (post.uid.equals(FirebaseAuthHelper.getUserId())) {
            return;
        }

        // This runs before the duplicate check, so each call raises the shown count even when no
        // remote write follows.
        post.readCount++;

        // viewedPostKeys is static, so the remote count is sent only the first time a key is seen
        // in this process, by any instance.
        if (viewedPostKeys.contains(post.key)) {
            return;
        }

        viewedPostKeys.add(post.key);

        // Without a given reference, the node is looked up with the channel, falling back to the
        // device's country code when it is empty.
        if (dataRef == null) {
            String channel = TextUtils.isEmpty(post.chanelName) ? (DeviceUtil.getSystemCountryCode(activity)) : post.chanelName;
            dataRef = PostDBOperator.getPostDataReference(post.key, post.timeStamp, channel);
        }

        PostDBOperator.updateReadCount(dataRef, PostDBOperator.getUserPostDataReference(post.uid, post.key));
    }

    /**
     * Restricts a post to subscribers after confirmation; the neutral button opens the explanation
     * dialog.
     */
    public void showSharePostToSubscriberDialog(Post post, @Nullable PostActionCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.confirmPostShareToSubscriber));
        builder.setPositiveButton(activity.getString(R.string.confirm), (dialog, which) -> {
            onSharePostToSubscriberConfirmed(post, callback, dialog, which);
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            cancelSharePostToSubscriber(dialog, which);
        });
        builder.setNeutralButton(R.string.help, (dialog, which) -> {
            openSubscribeOnlyHelp(dialog, which);
        });
        builder.show();
    }

    private void onSharePostToSubscriberConfirmed(Post post, @Nullable PostActionCallback callback, DialogInterface dialog, int which) {
        // The flag is written remotely and then locally before the callback.
        PostDBOperator.updatePostIsShowSubscribeOnly(post, true);
        dataManager.setSubscriberOnly(post.key, true);

        if (callback != null) {
            callback.onDone();
        }
    }

    private static void cancelSharePostToSubscriber(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private void openSubscribeOnlyHelp(DialogInterface dialog, int which) {
        SubscribeHelpDialog subscribeHelpDialog = new SubscribeHelpDialog(activity, false);
        subscribeHelpDialog.show();
    }

    /**
     * Blocks a user after confirmation; the callback runs only on confirm.
     */
    public void showBlockUserDialog(String targetUid, @Nullable PostActionCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.blockUser));
        builder.setMessage(activity.getString(R.string.confirmBlockUser));
        builder.setPositiveButton(activity.getString(R.string.confirm), (dialog, which) -> {
            onBlockUserConfirmed(targetUid, callback, dialog, which);
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            cancelBlockUser(dialog, which);
        });
        builder.show();
    }

    /**
     * The uid joins a local preference set and both blocked lists remotely; adding an already
     * blocked uid leaves the set as it is, since it is a Set.
     */
    private void onBlockUserConfirmed(String targetUid, @Nullable PostActionCallback callback, DialogInterface dialog, int which) {
        Set<String> set = PrefUtils.getStringSet(activity, "BLOCK_USER_PREF", "BLOCK_USER_KEY");
        set.add(targetUid);
        PrefUtils.putStringSet(activity, "BLOCK_USER_PREF", "BLOCK_USER_KEY", set);
        BlockedDBOperator.addBlockedFromUser(targetUid);
        BlockedDBOperator.addBlockedToUser(targetUid);

        Toast.makeText(activity, R.string.doneBlockUser, Toast.LENGTH_SHORT).show();
        CommonUtils.logAnalyticsEvent(activity, "block_user", null);
        if (callback != null) {
            callback.onDone();
        }
    }

    private static void cancelBlockUser(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Deletes a comment after confirmation.
     */
    public void showDeleteCommentDialog(Comment comment, DatabaseReference commentRef, @Nullable PostActionCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.deleteConfirm));
        builder.setPositiveButton(activity.getString(R.string.confirm), (dialog, which) -> {
            onDeleteCommentConfirmed(comment, commentRef, callback, dialog, which);
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            cancelDeleteComment(dialog, which);
        });
        builder.show();
    }

    private void onDeleteCommentConfirmed(Comment comment, DatabaseReference commentRef, @Nullable PostActionCallback callback, DialogInterface dialog, int which) {
        PostDBOperator.deleteComment(comment, commentRef);

        // An attached image is removed from storage under the comment folder by its key.
        if (!TextUtils.isEmpty(comment.imageKey)) {
            StorageUploader.deleteImage("comment", comment.imageKey);
        }
        Toast.makeText(activity, R.string.completeDelete, Toast.LENGTH_SHORT).show();
        if (callback != null) {
            callback.onDone();
        }
    }

    private static void cancelDeleteComment(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Same flow as comment deletion, for a chat message.
     */
    public void showDeleteMessageDialog(Message message, DatabaseReference messageRef, @Nullable PostActionCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.deleteConfirm));
        builder.setPositiveButton(activity.getString(R.string.confirm), (dialog, which) -> {
            onDeleteMessageConfirmed(message, messageRef, callback, dialog, which);
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            cancelDeleteMessage(dialog, which);
        });
        builder.show();
    }

    private void onDeleteMessageConfirmed(Message message, DatabaseReference messageRef, @Nullable PostActionCallback callback, DialogInterface dialog, int which) {
        MessageDBOperator.deleteMessage(message, messageRef);

        // Message images are removed under the message folder.
        if (!TextUtils.isEmpty(message.imageKey)) {
            StorageUploader.deleteImage("message", message.imageKey);
        }
        Toast.makeText(activity, R.string.completeDelete, Toast.LENGTH_SHORT).show();
        if (callback != null) {
            callback.onDone();
        }
    }

    private static void cancelDeleteMessage(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Opens the category list in picker mode for one post; with no anchor the origin is always (0,
     * 0).
     */
    public void openCategoryPicker(Post post) {
        int[] location = new int[2];
        CategoryListActivity.Companion.start(location, activity, true, post.key);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Opens one comment photo; a null URL does nothing.
     */
    public void openCommentPhoto(String photoUrl, View anchor) {
        if (photoUrl == null) return;

        ArrayList<String> photoUrlList = new ArrayList<>();
        photoUrlList.add(photoUrl);
        Intent intent = new Intent(activity, PhotoViewerActivity.class);
        intent.putStringArrayListExtra("EXTRA_KEY_PHOTO_URL", photoUrlList);
        intent.putExtra("EXTRA_KEY_IS_COMMENT_IMAGE", true);
        // On API 21 and newer the anchor becomes a shared element, paired by the transition name
        // given here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptions options =
                    ActivityOptions.makeSceneTransitionAnimation(activity, anchor, "robot0");
            activity.startActivity(intent, options.toBundle());
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Viewer for local content URIs rather than URL strings, flagged as local images.
     */
    public void openPhotoViewer(ArrayList<Uri> photoUriList, int selectIndex) {
        Intent intent = new Intent(activity, PhotoViewerActivity.class);
        intent.putParcelableArrayListExtra("EXTRA_KEY_PHOTO_URI", photoUriList);
        intent.putExtra("EXTRA_KEY_IS_MAIN_IMAGE", true);
        intent.putExtra("EXTRA_KEY_PHOTO_SELECT_POSITION", selectIndex);
        intent.putExtra("EXTRA_KEY_IS_LOCAL_IMAGE", true);
        activity.startActivity(intent);
    }

    /**
     * Returns true when connected. Otherwise it shows a dialog offering Wi-Fi settings and returns
     * false at once, so callers must stop on false, as sharePublicPost does.
     */
    public boolean checkNetworkAvailable() {
        boolean isNetWorkOn = DeviceUtil.isNetworkConnected(activity);
        if (!isNetWorkOn) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.setting));
            builder.setMessage(activity.getString(R.string.networkOffline));
            builder.setPositiveButton(activity.getString(R.string.setting), (dialog, which) -> {
                openWifiSettings(dialog, which);
            });
            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                cancelNetworkSettings(dialog, which);
            });
            builder.show();
            return false;
        }
        return true;
    }

    private void openWifiSettings(DialogInterface dialog, int which) {
        // Opens the system Wi-Fi picker.
        Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
        activity.startActivity(intent);
    }

    private static void cancelNetworkSettings(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Opens the editor with the post, and request code 10 marks its result; openPostDetail sends
     * drafts here.
     */
    public void editPost(Post post) {
        Intent intent = new Intent(activity, NewPostActivity.class);
        intent.putExtra("EXTRA_POST_EDIT_DATA", post);
        activity.startActivityForResult(intent, 10);
        CommonUtils.logAnalyticsEvent(activity, "edit_post", null);
    }

    /**
     * Makes a public post private after confirmation.
     */
    public void showConvertToPrivateDialog(Post post, PostActionCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.app_name));
        builder.setMessage(activity.getString(R.string.confirmPostToPrivate));
        builder.setPositiveButton(activity.getString(R.string.confirm), (dialog, which) -> {
            onConvertToPrivateConfirmed(post, callback, dialog, which);
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            cancelConvertToPrivate(dialog, which);
        });
        builder.show();
    }

    private void onConvertToPrivateConfirmed(Post post, PostActionCallback callback, DialogInterface dialog, int which) {
        FirebasePostSender firebaseSender = new FirebasePostSender(activity);
        // The remote sender's hidePost does the conversion, and the sync manager is told before
        // the callback.
        firebaseSender.hidePost(post);
        CommonUtils.logAnalyticsEvent(activity, "convert_private_post", null);
        Toast.makeText(activity, R.string.doneConvertPrivateDaily, Toast.LENGTH_SHORT).show();
        DiarySyncManager.getInstance().onPostUpdated();
        if (callback != null) {
            callback.onDone();
        }
    }

    private static void cancelConvertToPrivate(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Delegates to SceneLauncher, as showTooltipLeft does, but through launchHashTagDetail.
     */
    public void showHelpTooltip(View anchor, String tooltipText) {
        SceneLauncher.launchHashTagDetail(activity, anchor, tooltipText);
    }

    /**
     * Publishes a post after a chain of checks, where each failure shows a toast and stops. The
     * order is network, to-do paragraphs, text length, user settings, rate limit, future timestamp
     * and reported user; only then is the confirm dialog with the subscribers-only checkbox built.
     */
    public void sharePublicPost(Post post, @Nullable PostActionCallback callback) {
        if (!checkNetworkAvailable()) return;

        boolean containTodo = false;
        for(SyncRecord item: post.paragraphInfoList) {
            if(item.url.equals("TODO")) {
                containTodo = true;
            }
        }
        if (containTodo) {
            Toast.makeText(activity, activity.getString(R.string.cannotShareContainTodoPost), Toast.LENGTH_SHORT).show();
            return;
        }

        // Length is counted after the HTML is parsed, so markup does not count: <b>Hi</b> is 2
        // characters.
        int bodySize = Html.fromHtml(post.body).length();
        if (bodySize > PostConstants.textMaxLength) {
            Toast.makeText(activity, activity.getString(R.string.writeLimitLength, PostConstants.textMaxLength), Toast.LENGTH_SHORT).show();
            return;
        }

        // Either setting blocks sharing.
        if (PrefUtils.getBoolean(activity, "SETTING_PREF", "BLOCK_SHARE_DIALY_LIFE_KEY", false)
                || PrefUtils.getBoolean(activity, "SETTING_PREF", "BLOCK_OTHER_POST_KEY", false)) {
            Toast.makeText(activity, activity.getString(R.string.currentblockShareDailyLife), Toast.LENGTH_SHORT).show();
            return;
        }

        // Allows at most one public post per publicPostTimeLimit minutes. With a limit of 10 the
        // window is 600,000 ms, so a share 400,000 ms after the last one is refused;
        // onSharePublicConfirmed stores the time.
        long lastPublicTime = PrefUtils.getLong(activity, "POST_PREF", "LASE_PUBLIC_POST_TIME", 0L);
        if (System.currentTimeMillis() - lastPublicTime < PostConstants.publicPostTimeLimit * 1000 * 60) {
            Toast.makeText(activity, activity.getString(R.string.writeLimitTime, PostConstants.publicPostTimeLimit), Toast.LENGTH_SHORT).show();
            return;
        }

        // post.timeStamp is in seconds and is scaled to milliseconds before the compare; posts
        // dated after now cannot be shared.
        if (System.currentTimeMillis() < post.timeStamp * 1000L) {
            Toast.makeText(activity, activity.getString(R.string.unableShareFuturePost), Toast.LENGTH_SHORT).show();
            return;
        }
        if (UserManager.getInstance().isReported()) {
            Toast.makeText(activity, activity.getString(R.string.reportedNotViewOtherPost), Toast.LENGTH_SHORT).show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.app_name));
        builder.setMessage(activity.getString(R.string.confirmPostToPublic));

        View shareToSubscriberView = LayoutInflater.from(activity).inflate(R.layout.dialog_share_to_subscriber_view, null, false);
        // Stored in the field so the confirm handler and the upload callbacks can read it later.
        subscribeShareCheck = shareToSubscriberView.findViewById(R.id.subscribeShareCheck);
        ImageView subscribeHelp = shareToSubscriberView.findViewById(R.id.subscribeHelp);
        subscribeHelp.setVisibility(View.VISIBLE);
        subscribeHelp.setOnClickListener(v -> showSubscribeOnlyHelp(v));
        subscribeShareCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onSubscribeOnlyCheckedChanged(buttonView, isChecked));
        builder.setView(shareToSubscriberView);

        builder.setPositiveButton(activity.getString(R.string.confirm), (dialog, which) -> {
            onSharePublicConfirmed(post, callback, dialog, which);
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            cancelSharePublic(dialog, which);
        });
        dialog = builder.create();
        // Each new dialog starts unchecked.
        subscribeShareCheck.setChecked(false);
        dialog.show();
    }

    private void showSubscribeOnlyHelp(View v) {
        SubscribeHelpDialog subscribeHelpDialog = new SubscribeHelpDialog(activity, false);
        subscribeHelpDialog.show();
    }

    /**
     * Only checking shows a hint; unchecking is silent.
     */
    private void onSubscribeOnlyCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            Toast.makeText(activity, R.string.showSubscriberToOnly, Toast.LENGTH_SHORT).show();
        }
    }

    private void onSharePublicConfirmed(Post post, @Nullable PostActionCallback callback, DialogInterface dialog, int which) {
        Bundle bundle = new Bundle();
        // The analytics option is 1 for subscribers only and 2 otherwise.
        bundle.putString("share_post_option", Integer.toString(subscribeShareCheck != null && subscribeShareCheck.isChecked() ? 1 : 2));
        CommonUtils.logAnalyticsEvent(activity, "convert_public_post", bundle);
        // The rate-limit time and the analytics events are recorded before the isSharing guard.
        PrefUtils.putLong(activity, "POST_PREF", "LASE_PUBLIC_POST_TIME", System.currentTimeMillis());
        if (subscribeShareCheck != null && subscribeShareCheck.isChecked()) {
            CommonUtils.logAnalyticsEvent(activity, "share_to_subscriber_only", null);
        }

        if (isSharing) {
            return;
        }

        isSharing = true;

        // With N attachments, the first message also reads 0 of N.
        progressDialog = new ProgressDialog(activity);
        String message = activity.getString(R.string.doingConvertPublicDaily);
        if (post.paragraphInfoList.size() > 0) {
            message += "\n" + activity.getString(R.string.uploadAttachCount, 0, post.paragraphInfoList.size());
        }

        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // These callbacks finish a share that has media to upload; without media, publishPost
        // returns false and the finish steps run inline further down.
        PostSenderBase firebaseSender = new FirebasePostSender(activity);
        firebaseSender.setCallback(new PostSenderBase.PostSendCallback() {
            @Override
            public void onSendFinished(boolean successful) {
                Toast.makeText(activity, successful?
                        R.string.failSharingYourDaily :
                        R.string.failWriteYourDaily,
                        Toast.LENGTH_SHORT).show();
                // The toast comes before the destroyed check, while the dismiss and the isSharing
                // reset happen only while the activity is alive.
                if (activity.isDestroyed()) {
                    return;
                }
                progressDialog.dismiss();
                isSharing = false;
            }

            @Override
            public void onAllSent(List<AttachmentData> finalData) {
                // The remote write and the local privacy update run before the destroyed check, so
                // they happen even if the screen closed during the upload.
                PostDBOperator.writePost(post, true, null);
                DiaryDatabase.getInstance().setPrivacy(post);
                if (activity.isDestroyed()) {
                    return;
                }
                progressDialog.dismiss();
                if (callback != null) {
                    callback.onDone();
                }
                // Followers are pushed only if the post's time, in seconds, is already past.
                if (System.currentTimeMillis() > post.timeStamp * 1000L) {
                    pushNewPostToFollowers(post);
                }

                isSharing = false;
                // The completion toast depends on the subscribers-only choice.
                if (subscribeShareCheck.isChecked()) {
                    Toast.makeText(activity, R.string.complete, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, R.string.doneConvertPublicDaily, Toast.LENGTH_SHORT).show();
                }

                DiarySyncManager.getInstance().onPostUpdated();
            }

            @Override
            public void onProgress(int index, int total) {
                // While the dialog shows, the message becomes index of total.
                if (activity.isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    String message = activity.getString(R.string.doingConvertPublicDaily) + "\n" + activity.getString(R.string.uploadAttachCount, index, total);
                    progressDialog.setMessage(message);
                }
            }
        });

        // The subscribers-only choice is set on the post before publishing, so it is sent with it.
        post.isShowSubscribeOnly = subscribeShareCheck.isChecked();
        // Returns whether there is media to upload; false means the post is done now.
        boolean hasImage = firebaseSender.publishPost(post);
        if (!hasImage) {
            if (callback != null) {
                callback.onDone();
            }
            // Inline finish for posts without media: callback, follower pushes, flag reset, toast
            // and sync. The future-time check in sharePublicPost already ran, and the progress
            // dialog is never shown.
            pushNewPostToFollowers(post);
            isSharing = false;

            if (subscribeShareCheck.isChecked()) {
                Toast.makeText(activity, R.string.complete, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.doneConvertPublicDaily, Toast.LENGTH_SHORT).show();
            }
            DiarySyncManager.getInstance().onPostUpdated();
        } else {
            // With media, the progress dialog stays up until onAllSent or onSendFinished.
            progressDialog.show();
        }
    }

    private static void cancelSharePublic(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Unlike the other launchers, anchor has no null check, so a non-null anchor is required; an
     * empty key does nothing.
     */
    public void openIxtaRex(String postKey, View anchor) {
        if (TextUtils.isEmpty(postKey)) return;
        int[] vector = new int[2];
        anchor.getLocationOnScreen(vector);
        vector[0] += anchor.getWidth() / 2;
        vector[1] += anchor.getHeight() / 2;
        PostIxtaRexActivity.startIxtaRex(vector, activity, postKey);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Starts the editor with photos and the transport type.
     */
    public void launchNewPost(int transportType, ArrayList<Uri> photoUriList) {
        NewPostActivity.startWithPhotos(activity, transportType, photoUriList);
        CommonUtils.logAnalyticsEvent(activity, "launch_new_post", null);
    }

    /**
     * Deletes one post after confirmation; delete_post is logged when the dialog opens, whether or
     * not the user confirms.
     */
    public void showDeletePostDialog(Post post, @Nullable PostActionCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.app_name));
        builder.setMessage(activity.getString(R.string.deleteConfirm));
        builder.setPositiveButton(activity.getString(R.string.confirm), (dialog, which) -> {
            onDeletePostConfirmed(post, callback, dialog, which);
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            cancelDeletePost(dialog, which);
        });
        builder.show();
        CommonUtils.logAnalyticsEvent(activity, "delete_post", null);
    }

    /**
     * An alarm set on the post is cancelled by its local index first.
     */
    private void onDeletePostConfirmed(Post post, @Nullable PostActionCallback callback, DialogInterface dialog, int which) {
        if (post.alarmSettingTime > 0) {
            CommonUtils.cancelDiaryAlarm(activity, post.dbIndex);
        }
        // Public posts are deleted with their media through the remote sender, and private ones
        // through the local media cache.
        if (!post.isPrivate) {
            FirebasePostSender firebaseSender = new FirebasePostSender(activity);
            firebaseSender.deletePostAndMedia(post);
        } else {
            PostMediaCache cacheSender = new PostMediaCache(activity);
            cacheSender.deletePostAndMedia(post);
        }
        // The sync manager hears of the deletion before the callback.
        DiarySyncManager.getInstance().onPostDeleted(post);
        if (callback != null) {
            callback.onDone();
        }
        Toast.makeText(activity, R.string.completeDelete, Toast.LENGTH_SHORT).show();
    }

    private static void cancelDeletePost(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Opens the editor preset to transportType.
     */
    public void launchNewPostWithType(View v, int transportType) {
        NewPostActivity.startWithType(activity, transportType);
        CommonUtils.logAnalyticsEvent(activity, "launch_new_post", null);
    }

    /**
     * Bulk form of showDeletePostDialog, which also logs delete_post when it opens.
     */
    public void showDeletePostsDialog(List<String> postKeys, @Nullable PostActionCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.app_name));
        builder.setMessage(activity.getString(R.string.deleteConfirm));
        builder.setPositiveButton(activity.getString(R.string.confirm), (dialog, which) -> {
            onDeletePostsConfirmed(postKeys, callback, dialog, which);
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            cancelDeletePosts(dialog, which);
        });
        builder.show();
        CommonUtils.logAnalyticsEvent(activity, "delete_post", null);
    }

    /**
     * Keys are turned into posts through the local store, and each post is deleted as in
     * onDeletePostConfirmed with a new sender per post; the callback and a single toast follow the
     * loop.
     */
    private void onDeletePostsConfirmed(List postKeys, @Nullable PostActionCallback callback, DialogInterface dialog, int which) {
        List<Post> posts = dataManager.getPostsByKeys(postKeys);
        for (Post item : posts) {
            if (item.alarmSettingTime > 0) {
                CommonUtils.cancelDiaryAlarm(activity, item.dbIndex);
            }
            if (!item.isPrivate) {
                FirebasePostSender firebaseSender = new FirebasePostSender(activity);
                firebaseSender.deletePostAndMedia(item);
            } else {
                PostMediaCache cacheSender = new PostMediaCache(activity);
                cacheSender.deletePostAndMedia(item);
            }
            DiarySyncManager.getInstance().onPostDeleted(item);
        }

        if (callback != null) {
            callback.onDone();
        }
        Toast.makeText(activity, R.string.completeDelete, Toast.LENGTH_SHORT).show();
    }

    private static void cancelDeletePosts(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Opens the editor with a guide type.
     */
    public void launchNewPostWithMedia(View v, GuideType guideType, int transportType) {
        NewPostActivity.startWithGuide(activity, transportType, guideType);
        CommonUtils.logAnalyticsEvent(activity, "launch_new_post", null);
    }

    /**
     * Shared report dialog with a multi-line reason field of up to four lines. Depending on the
     * caller, post or originalUid is null, and the keyboard appears 300 ms after the dialog.
     */
    private void showReportDialog(String targetUid, String targetName, Post post, String originalUid, @Nullable PostActionCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.menuReport);

        final EditText editText = new EditText(activity);
        editText.setSingleLine(false);
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        editText.setMaxLines(4);
        editText.setHint(R.string.explainReportReason);

        builder.setView(editText);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            onReportConfirmed(editText, targetUid, targetName, post, originalUid, callback, dialog, which);
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();

        // Show the keyboard once the dialog is on screen
        Observable.timer(300L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> showReportKeyboard(editText, aLong));
    }

    /**
     * An empty reason only repeats the hint as a toast, and the dialog still closes. Otherwise the
     * target's device id is looked up and the report is filed with it; the callback runs right
     * away, before the lookup returns.
     */
    private void onReportConfirmed(EditText editText, String targetUid, String targetName, Post post, String originalUid, @Nullable PostActionCallback callback, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (TextUtils.isEmpty(editText.getText().toString())) {
                Toast.makeText(activity, R.string.explainReportReason, Toast.LENGTH_SHORT).show();
            } else {
                UserDBOperator.getTargetUserDeviceId(targetUid, new UserDBOperator.OnUserDataChangeListener() {
                    @Override
                    public void onUserData(User user) {
                        // The reason is read from the field when the lookup returns, not when OK
                        // was tapped.
                        ReportDBOperator.reportUser(targetUid, targetName, editText.getText().toString(), post, originalUid, user.deviceId);
                        Toast.makeText(activity, R.string.complete, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

                    }
                });

                if (callback != null) {
                    callback.onDone();
                }
            }
        }
    }

    /**
     * Timer target that shows the keyboard for the report field.
     */
    private void showReportKeyboard(EditText editText, Long aLong) throws Throwable {
        DeviceUtil.showKeyboard(activity, editText);
    }
}
