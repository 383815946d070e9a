package com.obletro.communication.base.database.firebase.operator;

import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.obletro.communication.base.AppDailyLife;
import com.obletro.communication.base.database.firebase.FbDBTable;
import com.obletro.communication.base.database.firebase.datamodels.Comment;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.base.database.firebase.datamodels.SubscriberShareUser;

import java.util.HashMap;
import java.util.Map;

import app.util.CommonUtils;
import app.util.DeviceUtil;
import login2.FirebaseAuthHelper;

/**
 * Public posts. Each one is kept twice: in the country feed posts/{channel}/{yyM}/{key} (the month
 * of its timeStamp) and under its author, user-posts/{uid}/{key}. Besides the post's own fields each
 * copy carries the index children the lists query: "ts" (timeStamp), "lc" (likeCount) and "iu"
 * (the image url, absent for posts without images). Published posts are also listed under their
 * hashtags, hash-tag/{channel}/{tag}/{key}, and the people who liked a post under
 * post-liked-people/{key}/{uid}.
 */
public class PostDBOperator {

    public interface OnPostErrorListener {
        void onPostError(Exception e);
    }

    public static DatabaseReference getPostDataReference(String key, int timeStamp, String channel) {
        return DbReader.root().child(FbDBTable.T_POSTS)
                .child(channel)
                .child(DeviceUtil.formatYearMonth(timeStamp * 1000L))
                .child(key);
    }

    public static DatabaseReference getUserPostDataReference(String uid, String key) {
        return DbReader.root().child(FbDBTable.T_USER_POSTS).child(uid).child(key);
    }

    private static String channelOf(Post post) {
        return CommonUtils.getStringOrDefault(post.chanelName);
    }

    private static String countryCode() {
        return DeviceUtil.getSystemCountryCode(AppDailyLife.getAppContext());
    }

    private static Map<String, Object> indexOf(Post post) {
        Map<String, Object> index = new HashMap<>();
        index.put("ts", post.timeStamp);
        index.put("lc", post.likeCount);
        String imageUrl = post.imageUrl;
        if (TextUtils.isEmpty(imageUrl) && post.imageUrlList != null && !post.imageUrlList.isEmpty()) {
            imageUrl = post.imageUrlList.get(0);
        }
        index.put("iu", TextUtils.isEmpty(imageUrl) ? null : imageUrl);
        // Where the post was loaded from and its selection in a list are not stored.
        index.put("isLocalData", null);
        index.put("isChecked", null);
        return index;
    }

    private static Task<Void> write(DatabaseReference ref, Post post) {
        ref.setValue(post);
        return ref.updateChildren(indexOf(post));
    }

    /** A new post gets its key (the time in hundredths of a second) and author here. */
    public static void makeNewPost(Post post, OnPostErrorListener listener) {
        if (TextUtils.isEmpty(post.key)) {
            post.key = CommonUtils.getCurrentTimeCentis();
        }
        if (TextUtils.isEmpty(post.uid)) {
            post.uid = FirebaseAuthHelper.getUserId();
        }
        writePost(post, true, task -> {
            if (!task.isSuccessful() && listener != null) {
                listener.onPostError(task.getException());
            }
        });
    }

    /**
     * Writes both copies of a public post; private posts are not kept remotely. isPublish also lists
     * the post under its hashtags.
     */
    public static void writePost(Post post, boolean isPublish, OnCompleteListener<Void> listener) {
        if (post.isPrivate || TextUtils.isEmpty(post.key) || TextUtils.isEmpty(post.uid)) {
            return;
        }
        String channel = channelOf(post);
        write(getPostDataReference(post.key, post.timeStamp, channel), post);
        Task<Void> task = write(getUserPostDataReference(post.uid, post.key), post);

        if (isPublish && post.hashTagList != null) {
            for (String tag : post.hashTagList) {
                String name = tag == null ? "" : tag.replace("#", "");
                if (name.isEmpty()) continue;
                Map<String, Object> entry = new HashMap<>();
                entry.put("postKey", post.key);
                entry.put("timeStamp", post.timeStamp);
                entry.put("ts", post.timeStamp);
                DbReader.root().child(FbDBTable.T_HASH_TAG).child(channel).child(name).child(post.key).setValue(entry);
            }
        }
        if (listener != null) {
            task.addOnCompleteListener(listener);
        }
    }

    /** Removes both copies, the hashtag entries and the liked-people list. */
    public static void deletePost(Post post) {
        if (TextUtils.isEmpty(post.key)) {
            return;
        }
        String channel = channelOf(post);
        getPostDataReference(post.key, post.timeStamp, channel).removeValue();
        if (!TextUtils.isEmpty(post.uid)) {
            getUserPostDataReference(post.uid, post.key).removeValue();
        }
        if (post.hashTagList != null) {
            for (String tag : post.hashTagList) {
                String name = tag == null ? "" : tag.replace("#", "");
                if (name.isEmpty()) continue;
                DbReader.root().child(FbDBTable.T_HASH_TAG).child(channel).child(name).child(post.key).removeValue();
            }
        }
        DbReader.root().child(FbDBTable.T_POST_LIKED_PEOPLE).child(post.key).removeValue();
    }

    /** Adds delta to a stored count (and its index child) of a post that exists; a missing post stays missing. */
    private static void addToCount(DatabaseReference ref, String field, String indexKey, int delta) {
        ref.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData data) {
                if (data.getValue() == null) return Transaction.success(data);
                Long stored = data.child(field).getValue(Long.class);
                long count = (stored == null ? 0 : stored) + delta;
                data.child(field).setValue(count);
                if (indexKey != null) {
                    data.child(indexKey).setValue(count);
                }
                return Transaction.success(data);
            }

            @Override
            public void onComplete(DatabaseError error, boolean committed, DataSnapshot snapshot) {
            }
        });
    }

    /** Sets one field of a stored item; a missing item stays missing. */
    private static void updateIfExists(DatabaseReference ref, Map<String, Object> update) {
        DbReader.read(ref, snapshot -> {
            if (snapshot.exists()) {
                ref.updateChildren(update);
            }
        }, null);
    }

    private static void updatePostFields(Post post, Map<String, Object> update) {
        updateIfExists(getPostDataReference(post.key, post.timeStamp, channelOf(post)), update);
        if (!TextUtils.isEmpty(post.uid)) {
            updateIfExists(getUserPostDataReference(post.uid, post.key), update);
        }
    }

    /** The signed-in user likes the post: the count goes up by one and the user joins the liked people. */
    public static void updateLikeUp(DatabaseReference postRef, DatabaseReference userPostRef, Post post) {
        post.likeCount++;
        addToCount(postRef, "likeCount", "lc", 1);
        addToCount(userPostRef, "likeCount", "lc", 1);
        String uid = FirebaseAuthHelper.getUserId();
        if (uid == null) return;
        DbReader.read(DbReader.root().child(FbDBTable.T_USERS).child(uid).child("username"), snapshot -> {
            int now = DbReader.nowSeconds();
            Map<String, Object> liked = new HashMap<>();
            liked.put("key", uid);
            liked.put("author", snapshot.getValue(String.class));
            liked.put("timeStamp", now);
            liked.put("ts", now);
            DbReader.root().child(FbDBTable.T_POST_LIKED_PEOPLE).child(post.key).child(uid).setValue(liked);
        }, null);
    }

    public static void updateLikeDown(DatabaseReference postRef, DatabaseReference userPostRef, Post post) {
        post.likeCount--;
        addToCount(postRef, "likeCount", "lc", -1);
        addToCount(userPostRef, "likeCount", "lc", -1);
        String uid = FirebaseAuthHelper.getUserId();
        if (uid != null) {
            DbReader.root().child(FbDBTable.T_POST_LIKED_PEOPLE).child(post.key).child(uid).removeValue();
        }
    }

    public static void updateReadCount(DatabaseReference postRef, DatabaseReference userPostRef) {
        addToCount(postRef, "readCount", null, 1);
        addToCount(userPostRef, "readCount", null, 1);
    }

    private static DatabaseReference scrapRef(String postKey) {
        return DbReader.root().child(FbDBTable.T_SCRAP)
                .child(FirebaseAuthHelper.getUserId())
                .child(countryCode())
                .child(postKey);
    }

    public static void addScrap(String postKey) {
        int now = DbReader.nowSeconds();
        Map<String, Object> scrap = new HashMap<>();
        scrap.put("postKey", postKey);
        scrap.put("timeStamp", now);
        scrap.put("ts", now);
        scrapRef(postKey).setValue(scrap);
    }

    public static void removeScrap(String postKey) {
        scrapRef(postKey).removeValue();
    }

    public static void updatePostIsBlockComment(Post post, boolean isBlockComment) {
        Map<String, Object> update = new HashMap<>();
        update.put("isBlockComment", isBlockComment);
        updatePostFields(post, update);
    }

    public static void updatePostIsShowSubscribeOnly(Post post, boolean isShowSubscribeOnly) {
        Map<String, Object> update = new HashMap<>();
        update.put("isShowSubscribeOnly", isShowSubscribeOnly);
        updatePostFields(post, update);
    }

    /** The developer switch also marks the post as forced, so it tells apart from the author's own choice. */
    public static void updatePostIsShowSubscribeOnlyDeveloperMode(Post post, boolean isShowSubscribeOnly) {
        Map<String, Object> update = new HashMap<>();
        update.put("isShowSubscribeOnly", isShowSubscribeOnly);
        update.put("isForceSubscribeOnly", isShowSubscribeOnly);
        updatePostFields(post, update);
    }

    /** Marks the signed-in user as sharing posts with subscribers only. */
    public static void addSubscriberShareUser(SubscriberShareUser user) {
        String uid = FirebaseAuthHelper.getUserId();
        if (uid != null) {
            DbReader.root().child(FbDBTable.T_SUBSCRIBER_SHARE_USER).child(uid).setValue(DbReader.nowSeconds());
        }
    }

    /** itemRef is the comment's own location; comment.likeCount is already adjusted by the caller. */
    public static void updateCommentLikeUp(DatabaseReference itemRef, Comment comment) {
        Map<String, Object> update = new HashMap<>();
        update.put("likeCount", comment.likeCount);
        updateIfExists(itemRef, update);
    }

    /** commentRef is the list the comment is stored in, under its key. */
    public static void deleteComment(Comment comment, DatabaseReference commentRef) {
        commentRef.child(comment.key).removeValue();
    }
}
