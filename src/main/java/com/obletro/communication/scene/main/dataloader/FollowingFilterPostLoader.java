/*
 * Loads image posts from the local diary database, narrowed by an optional memory category and a
 * following-only flag, and orders them by timestamp in the direction mIsSortASC selects. The
 * database read and the card additions run on an io thread. The list reaches the listener from the
 * main thread when the stream completes or fails. There is no paging, and refreshData clears the
 * cards before loading again.
 */
package com.obletro.communication.scene.main.dataloader;

import android.content.Context;

import app.database.DiaryDatabase;
import app.feed.DiaryItem;
import app.feed.PostItem;
import app.memory.MemoryCategory;
import app.util.Logger;

import com.obletro.communication.base.database.firebase.datamodels.Post;

import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.core.Emitter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class FollowingFilterPostLoader extends PostDataLoader {
    private final static String LOG_TAG = "v0";

    /**
     * Category passed to both database queries. It stays null when the one-argument constructor is
     * used.
     */
    private MemoryCategory filter;
    private boolean followingOnly;
    private DiaryDatabase database = DiaryDatabase.getInstance();

    public FollowingFilterPostLoader(Context context) {
        super(context);
    }

    public FollowingFilterPostLoader(Context context, MemoryCategory filter) {
        this(context);
        this.filter = filter;
    }

    public void setFollowingOnly(boolean followingOnly) {
        this.followingOnly = followingOnly;
    }

    @Override
    public void refreshData() {
        cleanup();
        requestInitialPostData();
    }


    @Override
    public boolean requestPostDataMore(int token) {
        return false;
    }

    @Override
    public void requestInitialPostData() {
        Logger.logNoop(LOG_TAG, "requestInitialFollowData ");
        // Nothing is emitted, so onLoadDone is never reached. sendResultList runs on completion or
        // after an error.
        Observable.create(emitter ->
                loadPosts(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onLoadDone(o),
                        e -> { e.printStackTrace(); sendResultList(); },
                        this::sendResultList);
    }

    private void loadPosts(Emitter emitter) throws Throwable {
        List<Post> diaries;
        if (followingOnly) {
            // followingOnly selects getPostsWithImages; otherwise getImagePosts is used.
            diaries = database.getPostsWithImages(mIsSortASC, filter);
        } else {
            diaries = database.getImagePosts(mIsSortASC, filter);
        }
        // Cards are added here, on the io scheduler thread, before completion is signalled.
        addPosts(diaries);

        emitter.onComplete();
    }

    private static void onLoadDone(Object o) throws Throwable {
    }

    private void addPosts(List<Post> posts) {
        for (Post post : posts) {
            DiaryItem item = new DiaryItem(post);
            addPostCard(item);
        }
    }

    @Override
    protected void sortPostCard(final List<PostItem> postGeneralItems) {
        // Ascending order puts the oldest timeStamp first; otherwise the newest comes first.
        if (mIsSortASC) {
            Collections.sort(postGeneralItems, (feedItem1, feedItem2) ->
                    Integer.compare(feedItem1.getPost().timeStamp, feedItem2.getPost().timeStamp));
        } else {
            Collections.sort(postGeneralItems, (feedItem1, feedItem2) ->
                    Integer.compare(feedItem2.getPost().timeStamp, feedItem1.getPost().timeStamp));
        }
    }
}
